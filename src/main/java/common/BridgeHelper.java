/*
 * Small static helpers the plug-ins call: opening a launch link as an ACTION_VIEW activity,
 * building a string-keyed map by chained puts and turning it into JSON text, and sending a
 * broadcast through the given context.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Helpers shared by the plug-ins: launch links, JSON results and broadcasts.
 */
public final class BridgeHelper {

    private BridgeHelper() {
    }

    /**
     * Opens the link that came with a launch; a null uri opens nothing.
     */
    public static void handleLaunchUri(Activity activity, Uri uri) {
        if (uri != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public static MapBuilder mapBuilder(int capacity) {
        return new MapBuilder(capacity);
    }

    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static void broadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * Chains put calls on one HashMap; build returns that same map rather than a copy, so a put
     * after build still changes it.
     */
    public static final class MapBuilder {
        private final Map<String, Object> map;

        /**
         * capacity only sets the HashMap's initial size; more keys than that still fit.
         */
        MapBuilder(int capacity) {
            map = new HashMap<>(capacity);
        }

        public MapBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return map;
        }
    }
}
