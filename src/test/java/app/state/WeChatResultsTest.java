/*
 * Sends each kind of WeChat answer through WeChatApp and the SDK's channel, runs the entry
 * activity it starts, and checks the result and content passed to the matching WxActivity
 * callback. Result 0 is success; failures give 1 or 100 depending on the kind of answer. Pay
 * answers are also checked as a broadcast, and message links as a started view.
 */
package app.state;

import static app.state.AppExample.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.app.wxapi.WXEntryActivity;
import com.example.app.wxapi.WXPayEntryActivity;
import com.lt.plugin.wx.Wx;
import com.lt.plugin.wx.WxActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wechat.WeChatApp;

/**
 * WeChat's answers, sent by the stand-in through the SDK's channel to the app's entry activities.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatResultsTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();

    /**
     * Clears earlier values and sets a callback that records result then content, so each call
     * adds two entries to got.
     */
    private void expect(String key) {
        got.clear();
        WxActivity.setCallback(key, (result, content) -> {
            got.add(result);
            got.add(content);
        });
    }

    private Activity answer(BaseResp resp, int errCode, String errStr) throws Exception {
        resp.errCode = errCode;
        resp.errStr = errStr;
        // send reports whether the SDK channel started an entry activity; deliver then creates it
        // so it handles the answer.
        assertTrue(WeChatApp.send(app, resp));
        return deliver(app).get();
    }

    @Test
    public void loginCallbackFiresOnceAndCanBeRemoved() throws Exception {
        expect(WxActivity.CALLBACK_KEY_LOGIN);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE-1";
        // The entry activity finishes itself after handling; the second identical answer adds
        // nothing, so the login callback is used only once.
        assertTrue(answer(resp, 0, null).isFinishing());
        answer(resp, 0, null);
        assertEquals(Arrays.asList(0, "CODE-1"), got);
        expect(WxActivity.CALLBACK_KEY_LOGIN);
        answer(resp, BaseResp.ErrCode.ERR_AUTH_DENIED, "denied");
        // ERR_AUTH_DENIED gives result 100 with errStr as content.
        assertEquals(Arrays.asList(100, "denied"), got);
        expect(WxActivity.CALLBACK_KEY_LOGIN);
        // Setting null removes the callback, so the answer reaches no callback.
        WxActivity.setCallback(WxActivity.CALLBACK_KEY_LOGIN, null);
        answer(resp, 0, null);
        assertEquals(List.of(), got);
    }

    private void pay(boolean paid, int result, String content) throws Exception {
        expect(WxActivity.CALLBACK_KEY_PAY);
        WeChatApp.setPaid(paid);
        // Clearing first makes index 0 below this run's pay broadcast.
        shadowOf(app).clearBroadcastIntents();
        WeChatApp.answerPay(app);
        assertEquals(WXPayEntryActivity.class, deliver(app).get().getClass());
        assertEquals(Arrays.asList(result, content), got);
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Wx.ACTION_PAY_RESULT, broadcast.getAction());
        // The default is the opposite of paid, so the assert fails if k_SUCCESS is absent.
        assertEquals(paid, broadcast.getBooleanExtra("k_SUCCESS", !paid));
        assertEquals(content, broadcast.getStringExtra("k_MESSAGE"));
    }

    @Test
    public void payIsBroadcastAndUnpaidUnlessSet() throws Exception {
        // Unpaid answers carry errCode -2 and give result 1; in both cases the content is the
        // response's errStr and errCode as JSON.
        pay(false, 1, "{\"errStr\":null,\"errCode\":-2}");
        pay(true, 0, "{\"errStr\":null,\"errCode\":0}");
        // paid is static in WeChatApp, so it is set back to the unpaid default for later tests.
        WeChatApp.setPaid(false);
    }

    @Test
    public void shareGivesNoContent() throws Exception {
        expect(WxActivity.CALLBACK_KEY_SHARE);
        answer(new SendMessageToWX.Resp(), 0, null);
        // A share gives a result only: the content is null on success and on failure, where the
        // result is 1.
        assertEquals(Arrays.asList(0, null), got);
        expect(WxActivity.CALLBACK_KEY_SHARE);
        answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_SENT_FAILED, "failed");
        assertEquals(Arrays.asList(1, null), got);
    }

    @Test
    public void customerServiceChatGivesEmptyOrError() throws Exception {
        expect(WxActivity.CALLBACK_KEY_OPEN_CUSTOMER_SERVICE_CHAT);
        answer(new WXOpenCustomerServiceChat.Resp(), 0, null);
        // Success gives an empty string; ERR_COMM gives 100 with errStr as content.
        assertEquals(Arrays.asList(0, ""), got);
        expect(WxActivity.CALLBACK_KEY_OPEN_CUSTOMER_SERVICE_CHAT);
        answer(new WXOpenCustomerServiceChat.Resp(), BaseResp.ErrCode.ERR_COMM, "no chat");
        assertEquals(Arrays.asList(100, "no chat"), got);
    }

    private void subscribe(int ret, String action) throws Exception {
        expect(WxActivity.CALLBACK_KEY_SUBSCRIBE_MSG);
        // Subscribe answers arrive as a message whose ext is a weixin URI, so they go to
        // WXEntryActivity just as showMessage does.
        WeChatApp.answerSubscribe(app, ret, "OPEN-1", "TPL-1", 3, action);
        deliver(app);
    }

    @Test
    public void subscribeSucceedsOnlyOnConfirm() throws Exception {
        // ret 0 with confirm succeeds with openid, template_id and scene as JSON; a cancel gives
        // its action as content; a nonzero ret gives the errCode and errStr text.
        subscribe(0, "confirm");
        assertEquals(Arrays.asList(0, "{\"openid\":\"OPEN-1\",\"template_id\":\"TPL-1\",\"scene\":3}"), got);
        subscribe(0, "cancel");
        assertEquals(Arrays.asList(1, "cancel"), got);
        subscribe(-1, "confirm");
        assertEquals(Arrays.asList(1, "errCode: -1, errStr: null"), got);
    }

    @Test
    public void miniProgramGivesItsReplyOrError() throws Exception {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "hello";
        resp.openId = "OPEN-2";
        expect(WxActivity.CALLBACK_KEY_LAUNCH_MINI_PROGRAM);
        answer(resp, 0, null);
        // The reply's extMsg and openId come back under ext_msg and open_id; on failure the result
        // is 1 with the errCode and errStr text.
        assertEquals(Arrays.asList(0, "{\"ext_msg\":\"hello\",\"open_id\":\"OPEN-2\"}"), got);
        expect(WxActivity.CALLBACK_KEY_LAUNCH_MINI_PROGRAM);
        answer(resp, BaseResp.ErrCode.ERR_COMM, "gone");
        assertEquals(Arrays.asList(1, "errCode: -1, errStr: gone"), got);
    }

    @Test
    public void entryActivityFinishesOnIntentNotFromWeChat() {
        // An intent without WeChat's bundle still has the entry activity finish at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().isFinishing());
    }

    @Test
    public void messageLinkIsKeptAndOpened() throws Exception {
        WeChatApp.showMessage(app, "https://example.com/a?b=1");
        assertTrue(deliver(app).get().isFinishing());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a?b=1", view.getDataString());
        assertEquals("https://example.com/a?b=1", WxActivity.lastMessageUrl);

        // A messageExt that is not a link is still kept in lastMessageUrl but opens nothing.
        WeChatApp.showMessage(app, "page=7");
        assertTrue(deliver(app).get().isFinishing());
        assertEquals("page=7", WxActivity.lastMessageUrl);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
