package com.lt.plugin.wx;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the app's one WeChat api and the names that its results travel under.
 */
public final class Wx {

    public static final String ACTION_PAY_RESULT = "com.lt.plugin.wx.ACTION_PAY_RESULT";

    private static IWXAPI api = null;

    private Wx() {
    }

    /**
     * 返回已创建的api；尚未创建且context不为null时，用appId创建并注册
     */
    public static synchronized IWXAPI getApi(Context context, String appId) {
        // Created only once. A null context before creation returns null, and an appId passed
        // after creation is ignored.
        if (api == null && context != null) {
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
        }
        return api;
    }
}
