package com.miterix.sunbar.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.miterix.androidhelper.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base. It keeps the process-wide context, the stack of created activities and the
 * number of started ones, so the app can tell whether it runs in the background and can close
 * its screens.
 */
public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";

    private static BaseApplication sInstance;

    /**
     * Activities in creation order; an activity leaves the list when it is destroyed.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    /**
     * Started and not yet stopped activities. Zero means no screen of the app is visible.
     */
    private int mStartedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStartedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
    }

    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    /**
     * True when no activity of the app is started, i.e. none is on screen.
     */
    public boolean isAppRunningBackground() {
        return mStartedCount <= 0;
    }

    /**
     * Finishes every activity whose simple class name differs from the given one.
     */
    public static void exitWithoutActivity(String activitySimpleName) {
        LogUtils.d(TAG, "exitWithoutActivity: " + activitySimpleName);
        // A copy is walked, because finishing may remove entries from the list.
        for (Activity activity : new ArrayList<>(sInstance.mActivities)) {
            if (!TextUtils.equals(activity.getClass().getSimpleName(), activitySimpleName)
                    && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity and ends the process, so the next start builds everything (e.g.
     * the server clients) anew.
     */
    public static void exit() {
        LogUtils.d(TAG, "exit: ");
        for (Activity activity : new ArrayList<>(sInstance.mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        Process.killProcess(Process.myPid());
    }
}
