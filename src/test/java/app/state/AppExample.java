/*
 * Runs the app end to end under Robolectric and prints what each step yields: a login answer and a
 * pay answer handled by the entry activities, a message link that gets opened, then a background
 * and foreground round trip of the lifecycle tracker. Each WeChat step sets its callback, has
 * WeChatApp start an entry activity, then calls deliver so that activity handles the intent.
 */
package app.state;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lt.plugin.wx.Wx;
import com.lt.plugin.wx.WxActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import wechat.WeChatApp;

/**
 * The README's example: starts the app under Robolectric and has the WeChat stand-in answer it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + ", WxActivity.appId = " + WxActivity.appId);

        // The callback has to be in place before deliver runs the entry activity, which reports
        // the answer to it.
        WxActivity.setCallback(WxActivity.CALLBACK_KEY_LOGIN, (result, content) ->
                System.out.println("login callback: " + result + ", " + content));
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "CODE-123";
        WeChatApp.send(app, login);
        deliver(app);

        WxActivity.setCallback(WxActivity.CALLBACK_KEY_PAY, (result, content) ->
                System.out.println("pay callback: " + result + ", " + content));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // WeChatApp is unpaid unless setPaid(true) was called, so this prints
                // k_SUCCESS=false.
                System.out.println("pay broadcast: k_SUCCESS=" + intent.getBooleanExtra("k_SUCCESS", true)
                        + ", k_MESSAGE=" + intent.getStringExtra("k_MESSAGE"));
            }
        }, new IntentFilter(Wx.ACTION_PAY_RESULT), Context.RECEIVER_NOT_EXPORTED);
        WeChatApp.answerPay(app);
        deliver(app);
        // The broadcast is queued on the main looper; idling it runs the receiver's onReceive.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        WeChatApp.showMessage(app, "https://example.com/page?id=7");
        // deliver has taken the entry activity's intent from the queue, so the next started intent
        // is the ACTION_VIEW that the entry activity started for the link.
        Activity entry = deliver(app).get();
        Intent view = shadowOf(app).getNextStartedActivity();
        System.out.println("message: opened " + view.getAction() + " " + view.getData()
                + ", lastMessageUrl = " + WxActivity.lastMessageUrl + ", finished = " + entry.isFinishing());

        ActivityLifecycleTracker tracker = app.getTracker();
        tracker.setListener(new ActivityLifecycleTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                System.out.println("onForeground, backgroundSeconds = " + tracker.getBackgroundSeconds());
            }

            @Override
            public void onBackground() {
                System.out.println("onBackground");
            }
        });
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        System.out.println("current activity: " + tracker.getCurrentActivity());
        screen.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Moving the start time 2500 ms back makes the foreground line report about two seconds
        // away; as AppTest shows, the fraction is dropped, so 125400 ms gives 125.
        tracker.backgroundStartTime -= 2500;
        screen.restart().start().resume();
    }

    /** Runs the entry activity that the stand-in started, as Android would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> deliver(Application app) throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent names the class that MMessageActV2 targeted: WXEntryActivity or
        // WXPayEntryActivity under the app's package.
        Class<Activity> entry = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // create runs onCreate, where the entry activity reads the intent; the controller lets
        // callers get the instance and check isFinishing.
        return Robolectric.buildActivity(entry, intent).create();
    }
}
