/*
 * Checks App as Robolectric builds it from the manifest: that onCreate set WxActivity.appId and
 * registered the tracker, and how the tracker follows activities and memory trims. setUp records
 * each listener call in calls, so a test reads the order of background and foreground events from
 * that list.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentCallbacks2;

import com.lt.plugin.wx.WxActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as Robolectric starts it from the manifest, and its foreground tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private App app;
    private ActivityLifecycleTracker tracker;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        tracker = app.getTracker();
        tracker.setListener(new ActivityLifecycleTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                calls.add("foreground");
            }

            @Override
            public void onBackground() {
                calls.add("background");
            }
        });
    }

    @Test
    public void startGivesWeChatItsIdAndRegistersTracker() {
        assertEquals(AppBuildConfig.WX_APP_ID, WxActivity.appId);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, tracker.getCurrentActivity());
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // The UI_HIDDEN trim alone clears inForeground, even though the activity is still resumed.
        assertFalse(tracker.inForeground);
    }

    @Test
    public void backgroundAndForegroundWithSecondsAway() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // A second resumed activity starts while the first is current, yet neither start counts as
        // a foreground event.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of(), calls);
        // TRIM_MEMORY_RUNNING_LOW is ignored; TRIM_MEMORY_UI_HIDDEN below is what fires
        // onBackground.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(List.of(), calls);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(List.of("background"), calls);
        // 125400 ms away is reported as 125 seconds, the fraction truncated.
        tracker.backgroundStartTime = System.currentTimeMillis() - 125400;
        screen.pause().stop().restart().start().resume();
        assertEquals(List.of("background", "foreground"), calls);
        assertEquals(125, tracker.getBackgroundSeconds());
        assertTrue(tracker.inForeground);
    }

    @Test
    public void backgroundWithoutActivityGivesNoForeground() {
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // With no current activity the trim still calls onBackground but leaves
        // backgroundStartTime at -1, so the next resume gives no onForeground.
        assertEquals(-1, tracker.backgroundStartTime);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of("background"), calls);
        assertTrue(tracker.inForeground);
    }

    @Test
    public void destroyingOlderActivityKeepsNewerCurrent() {
        ActivityController<Activity> older = Robolectric.buildActivity(Activity.class).setup();
        Activity newer = Robolectric.buildActivity(Activity.class).setup().get();
        older.pause().stop().destroy();
        assertSame(newer, tracker.getCurrentActivity());
        // Destroying an older activity keeps the newer one current; destroying the current one
        // with no other alive leaves none.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertNull(tracker.getCurrentActivity());
    }
}
