package app.state;

import android.app.Application;

import com.lt.plugin.wx.WxActivity;

/**
 * The app's Application: gives WeChat its app id and registers the foreground tracker.
 */
public class App extends Application {

    private final ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so it is in place before WeChat can start either entry activity.
        WxActivity.appId = AppBuildConfig.WX_APP_ID;
        registerActivityLifecycleCallbacks(tracker);
        // Registered as component callbacks too, because onTrimMemory with TRIM_MEMORY_UI_HIDDEN
        // is what the tracker treats as going to background.
        registerComponentCallbacks(tracker);
    }

    public ActivityLifecycleTracker getTracker() {
        return tracker;
    }
}
