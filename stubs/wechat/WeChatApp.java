// Stand-in for the WeChat app, which is not on these machines: it sends this app what WeChat
// sends, through the WeChat SDK's own channel, so the SDK's handleIntent checks and reads it.
package wechat;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WeChatApp {

    /** Pay is billing: unpaid unless a test's own call sets it. */
    private static boolean paid = false;

    private WeChatApp() {
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Answers a pay request: errCode 0 when paid, else -2 (cancelled). */
    public static boolean answerPay(Context app) {
        PayResp resp = new PayResp();
        // Here errCode comes only from setPaid, as ERR_OK or ERR_USER_CANCEL, unlike WeChat, which
        // reports the user's real payment outcome.
        resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        return send(app, resp);
    }

    /** Answers a subscribe message request the way WeChat does: as a message whose ext is a URI. */
    public static boolean answerSubscribe(Context app, int ret, String openId, String templateId, int scene, String action) {
        Uri ext = new Uri.Builder().scheme("weixin").authority("subscribemessage")
                .appendQueryParameter("wx_internal_resptype", "subscribemessage")
                .appendQueryParameter("ret", String.valueOf(ret))
                .appendQueryParameter("openid", openId)
                .appendQueryParameter("template_id", templateId)
                .appendQueryParameter("scene", String.valueOf(scene))
                .appendQueryParameter("action", action).build();
        return showMessage(app, ext.toString());
    }

    /** Sends a message from WeChat carrying messageExt. */
    public static boolean showMessage(Context app, String messageExt) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = messageExt;
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return deliver(app, bundle, false);
    }

    /** Sends a response; a pay response goes to the pay entry activity. */
    public static boolean send(Context app, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return deliver(app, bundle, resp instanceof PayResp);
    }

    private static boolean deliver(Context app, Bundle bundle, boolean pay) {
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = args.targetPkgName + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
        args.bundle = bundle;
        return MMessageActV2.send(app, args);
    }
}
