/*
 * Application lifecycle callback that counts started activities to tell when the app moves between
 * foreground and background. It also keeps a list of created BunBaseActivity instances until each
 * one is destroyed. getInstance builds the single tracker under a static lock. The list is static
 * and shared; it is set to null when the last tracked activity is destroyed and rebuilt on the
 * next track.
 */
package com.DraleRel.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.DraleRel.Base.activity.BunBaseActivity;

import java.util.LinkedList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance;
    private static final Object lock = new Object();
    private static List<BunBaseActivity> activities;
    /**
     * Goes up on each start and down on each stop, so 0 means no activity is started. For example,
     * opening B over A runs B's start (count 2) before A's stop (count 1), so the count never
     * passes through 0.
     */
    private int startedCount;

    private ActivityTracker() {
        // Assigns the static list, so it starts empty when the singleton is first created.
        activities = new LinkedList<>();
    }

    public static ActivityTracker getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ActivityTracker();
            }
            return instance;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only BunBaseActivity subclasses enter the list; other activities still change
        // startedCount through start and stop.
        if (activity instanceof BunBaseActivity) {
            trackActivity((BunBaseActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            // 后台切换到前台
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            // 前台切换到后台
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The list can be null here after the last destroy, so this check avoids a
        // NullPointerException.
        if (activities != null) {
            if (activities.contains(activity)) {
                activities.remove(activity);
            }

            if (activities.size() == 0) {
                activities = null;
            }
        }
    }

    public void trackActivity(BunBaseActivity activity) {
        // Builds the list again if onActivityDestroyed set it to null after the last activity went
        // away.
        if (activities == null) {
            activities = new LinkedList<>();
        }
        activities.add(activity);
    }

}
