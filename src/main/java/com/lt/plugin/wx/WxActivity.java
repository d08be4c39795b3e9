/*
 * Receives requests and responses that the WeChat SDK delivers to the app and routes them onward.
 * Both onCreate and onNewIntent hand the incoming intent to an IWXAPI, which calls back into onReq
 * or onResp. The activity finishes after either callback. Callers register a ResultCallback under
 * a key in the shared static map before starting a WeChat action, and onResp removes and invokes
 * the callback that matches the response type, passing a result code and a content string.
 * Show-message requests instead keep the message extension and pass it to the launch handler.
 */
package com.lt.plugin.wx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import common.ResultCallback;
import common.BridgeHelper;

/**
 * 此Activity是用来接收来自微信发送过来的请求和响应
 */

public abstract class WxActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Holds the extension text of the latest show-message request, and keeps it even when it is
     * not an HTTP or HTTPS URL.
     */
    public static String lastMessageUrl = null;

    /**
     * App id passed to both API lookups in onCreate and onNewIntent; it is static and shared by
     * every instance.
     */
    public static String appId = null;

    public static final String CALLBACK_KEY_SHARE = "cb_Share";
    public static final String CALLBACK_KEY_SUBSCRIBE_MSG = "cb_SubscribeMsg";
    public static final String CALLBACK_KEY_LAUNCH_MINI_PROGRAM = "cb_LaunchMiniProgram";
    public static final String CALLBACK_KEY_LOGIN = "cb_Login";
    public static final String CALLBACK_KEY_PAY = "cb_Pay";
    public static final String CALLBACK_KEY_OPEN_CUSTOMER_SERVICE_CHAT = "cb_OpenCustomerServiceChat";
    /**
     * Static and shared by every instance; onResp removes each entry as its response arrives, so a
     * callback fires at most once and a later response of the same type finds nothing.
     */
    public static final Map<String, ResultCallback<Integer, String>> callbacks = new HashMap<>(2);

    /**
     * 设置回调函数，传入null时移除该类别的回调
     * @param key 回调类别
     * @param callback 具体的回调接口
     */
    public static void setCallback(String key, ResultCallback<Integer, String> callback) {
        // A null callback lets a caller cancel a pending action, so a later response of that type
        // is dropped.
        if (callback == null) {
            callbacks.remove(key);
        } else {
            callbacks.put(key, callback);
        }
    }

    /**
     * 将启动时的Intent交给微信SDK处理
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The first lookup passes no context, and only when it yields null is the lookup retried
        // with this activity.
        IWXAPI api = Wx.getApi(null, appId);
        if (api == null) {
            api = Wx.getApi(this, appId);
        }
        // If no API is available or the SDK does not handle the intent, the activity closes at
        // once.
        if (api == null || !api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    /**
     * 微信发送的请求将回调到onNewIntent()方法！！！！<br>
     *
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest intent.
        setIntent(intent);
        IWXAPI api = Wx.getApi(null, appId);
        if (api == null) {
            api = Wx.getApi(this, appId);
        }
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     *
     * 在onReq()方法中获取微信信息<br>
     *
     */
    @Override
    public void onReq(BaseReq baseReq) {
        // Only show-message requests are acted on; every other request just finishes the activity.
        if(baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && (baseReq instanceof ShowMessageFromWX.Req)) {
            ShowMessageFromWX.Req message = (ShowMessageFromWX.Req)baseReq;
            WXMediaMessage wxMediaMessage = message.message;
            if(wxMediaMessage != null) {
                lastMessageUrl = wxMediaMessage.messageExt;
                // Only a non-empty http or https string becomes a Uri; anything else, such as a
                // custom scheme, passes null to the handler.
                Uri uri = !TextUtils.isEmpty(lastMessageUrl) && (URLUtil.isHttpsUrl(lastMessageUrl) || URLUtil.isHttpUrl(lastMessageUrl)) ? Uri.parse(lastMessageUrl) : null;
                BridgeHelper.handleLaunchUri(this, uri);
            }
        }
        finish();
    }

    /**
     * 将微信的响应结果交给对应的回调；登录和客服会话失败时result为100
     *
     * @param baseResp 用户微信传过来的信息
     */
    @Override
    public synchronized void onResp(BaseResp baseResp) {
        // For a type not listed below, result stays 0 and content stays null, and no callback is
        // invoked; the activity still finishes.
        ResultCallback<Integer, String> callback = null;
        int result = 0;
        String content = null;
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                callback = callbacks.remove(CALLBACK_KEY_LOGIN);
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                boolean success = authResp.errCode == BaseResp.ErrCode.ERR_OK;
                // The failure code here is 100. On success the content is the auth code, and on
                // failure it is the error string.
                result = success ? 0 : 100;
                if (success) {
                    content = authResp.code;
                } else {
                    content = authResp.errStr;
                }
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                callback = callbacks.remove(CALLBACK_KEY_PAY);
                success = baseResp.errCode == BaseResp.ErrCode.ERR_OK;
                // Pay uses 0 for success and 1 for failure.
                result = !success ? 1 : 0;
                // The pay result is also broadcast whether or not a callback was registered,
                // carrying a success flag and the same JSON of errCode and errStr that goes to the
                // callback.
                Intent intent = new Intent(Wx.ACTION_PAY_RESULT);
                intent.putExtra("k_SUCCESS", success);
                content = BridgeHelper.toJson(
                        BridgeHelper.mapBuilder(2)
                                .put("errCode", baseResp.errCode)
                                .put("errStr", baseResp.errStr)
                                .build()
                );
                intent.putExtra("k_MESSAGE", content);
                BridgeHelper.broadcast(this, intent);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // Share sets no content, so its callback receives null.
                result = baseResp.errCode == BaseResp.ErrCode.ERR_OK ? 0 : 1;
                callback = callbacks.remove(CALLBACK_KEY_SHARE);
                break;
            case ConstantsAPI.COMMAND_OPEN_CUSTOMER_SERVICE_CHAT:
                callback = callbacks.remove(CALLBACK_KEY_OPEN_CUSTOMER_SERVICE_CHAT);
                boolean serviceActionSuccess = baseResp.errCode == BaseResp.ErrCode.ERR_OK;
                result = serviceActionSuccess ? 0 : 100;
                if (serviceActionSuccess) {
                    content = "";
                } else {
                    content = baseResp.errStr;
                }
                break;
            case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE:
                callback = callbacks.remove(CALLBACK_KEY_SUBSCRIBE_MSG);
                // 只有用户确认订阅才算成功
                result = 1;
                // An OK response with any action other than confirm passes that action string with
                // result 1, and a failed cast or JSON build reports invalid resp.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    try {
                        SubscribeMessage.Resp subMsg = (SubscribeMessage.Resp) baseResp;
                        if (!"confirm".equals(subMsg.action)) {
                            content = subMsg.action;
                        } else {
                            // On confirm the content is JSON such as
                            // {"openid":"o1","template_id":"t1","scene":1}, and result becomes 0.
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("openid", subMsg.openId);
                            jsonObj.put("template_id", subMsg.templateID);
                            jsonObj.put("scene", subMsg.scene);
                            content = jsonObj.toString();
                            result = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        content = "invalid resp";
                    }
                } else {
                    content = "errCode: " + baseResp.errCode + ", errStr: " + baseResp.errStr;
                }
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                callback = callbacks.remove(CALLBACK_KEY_LAUNCH_MINI_PROGRAM);
                success = baseResp.errCode == BaseResp.ErrCode.ERR_OK;
                if (!success) {
                    content = "errCode: " + baseResp.errCode + ", errStr: " + baseResp.errStr;
                } else {
                    try {
                        WXLaunchMiniProgram.Resp wxResp = (WXLaunchMiniProgram.Resp) baseResp;
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("ext_msg", wxResp.extMsg);
                        jsonObj.put("open_id", wxResp.openId);
                        content = jsonObj.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        content = "invalid resp";
                        // A failed cast or JSON build after an OK code turns success off, so
                        // result becomes 1 with content invalid resp.
                        success = false;
                    }
                }
                result = !success ? 1 : 0;
                break;
        }
        if (callback != null) {
            callback.onResult(result, content);
        }
        finish();
    }

}
