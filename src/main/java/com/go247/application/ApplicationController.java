/*
 * Sets up Fresco when the process starts and holds app-wide static state: trip flags, a shared
 * activity list and a foreground flag. ForegroundTracker counts resumed activities. Any resume
 * sets IS_PAUSED to false, and it returns to true only when the count falls to zero. When the app
 * moves between its own activities, the old one pauses before the new one resumes, so the count
 * goes 1, 0, 1 and the flag is briefly true.
 */
package com.go247.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;

public class ApplicationController extends Application {

    public static boolean IS_SHARE_RIDE_TOUR_IN_PROGRESS = false;
    public static boolean IS_RIDE_LATER_DRIVER = false;
    public static boolean IS_NEW_JOB_NOTIFICATION_TRIGGERED = false;
    /**
     * True while none of the app's activities is in front.
     */
    public static boolean IS_PAUSED = true;
    /**
     * Shared and mutable; SlidingFragmentActivity.clearActivityStack finishes each entry and
     * empties the list.
     */
    public static ArrayList<Activity> activityStack = new ArrayList<>();

    private int resumedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco must be initialized before any of its views is inflated, so this runs in the
        // application's onCreate.
        Fresco.initialize(this);
        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    /**
     * 0 for empty or unreadable text.
     */
    public static double stringToDouble(String value) {
        // A null value also yields 0, because trim throws a NullPointerException, which is a
        // RuntimeException. Surrounding spaces are ignored, so " 12.5 " gives 12.5.
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivities++;
            IS_PAUSED = false;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumedActivities--;
            IS_PAUSED = resumedActivities == 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
