/*
 * Tracks whether the app is in the foreground and which activity is on screen, by acting as both
 * activity lifecycle callbacks and component callbacks. A UI-hidden trim signal marks the move to
 * background, stamps the time and notifies the listener. The next resume works out how long the
 * app stayed away and calls the listener again. The flags, the current activity and the listener
 * are public fields shared by all these callbacks.
 */
package app.state;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2
{
    /**
     * 是否处于前台
     */
    public boolean inForeground = false;

    /**
     * 当前显示的 Activity
     */
    public Activity currentActivity = null;

    /**
     * 持有前后台切换监听器
     */
    public ForegroundListener listener = null;

    /**
     * 上次退向后台时逗留在后台的秒数
    */
    public long backgroundSeconds = -1;

    /**
     * 上次退向后台的时间，没有当前 Activity 时为 -1
     */
    public long backgroundStartTime = 0;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {}

    @Override
    public void onLowMemory()
    {}

    @Override
    public void onTrimMemory(int level)
    {
        // Only the UI-hidden level counts as going to background; any other trim level leaves the
        // state unchanged.
        if (level == TRIM_MEMORY_UI_HIDDEN)
        {
            if( null == currentActivity)
            {
                backgroundStartTime = -1;
            }
            else
            {
                backgroundStartTime = System.currentTimeMillis();
            }
            inForeground = false;
            if (null != listener)
            {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {}

    @Override
    public void onActivityStarted(Activity activity)
    {}

    @Override
    public void onActivityResumed(Activity activity)
    {
        currentActivity = activity;
        // Only the first resume after a move to background counts; resumes while already in
        // foreground just update the current activity.
        if (!inForeground)
        {
            inForeground = true;
            // A stamp of 0 (the initial value) or -1 (no activity was shown) skips both the
            // duration and onForeground, though inForeground is still set to true.
            if (backgroundStartTime > 0)
            {
                // Integer division truncates, so a stamp at 10,000 ms and a resume at 75,500 ms
                // give 65 seconds.
                backgroundSeconds = (System.currentTimeMillis() - backgroundStartTime) / 1000L;
                if (null != listener)
                {
                    listener.onForeground();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {}

    @Override
    public void onActivityStopped(Activity activity)
    {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {}

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        // Compared by reference, so destroying an older activity after a newer one has resumed
        // does not clear the newer one.
        if ( currentActivity == activity)
        {
            currentActivity = null;
        }
    }

    public void setListener(ForegroundListener listener)
    {
        this.listener = listener;
    }

    public long getBackgroundSeconds()
    {
        return backgroundSeconds;
    }

    public Activity getCurrentActivity()
    {
        return currentActivity;
    }

    public interface ForegroundListener
    {
        void onForeground();

        void onBackground();
    }
}
