/*
 * Tracks the app's activities once init registers its lifecycle callbacks with the Application.
 * Each activity is added to activityStack when created and removed when destroyed. topActivityRef
 * points to the most recent activity that was created, started or resumed. getApplication throws
 * until init has run.
 */
package com.common.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public final class ActivityTracker {

    /**
     * This list holds strong references, so each activity stays here until its onActivityDestroyed
     * callback runs.
     */
    static List<Activity> activityStack = new LinkedList<>();
    static WeakReference<Activity> topActivityRef;
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.add(activity);
            setTopActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTopActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTopActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }
    };

    public static void init(@NonNull Application app) {
        application = app;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        } else {
            // Callers such as ScreenUtils depend on init having been called first, usually at
            // application start.
            throw new NullPointerException("u should init first");
        }
    }

    private static void setTopActivity(Activity activity) {
        // The reference is replaced only when the activity differs from the one held, or when the
        // old one has been collected. A WeakReference does not keep the activity from being
        // garbage-collected.
        if (topActivityRef == null || !activity.equals(topActivityRef.get())) {
            topActivityRef = new WeakReference<>(activity);
        }
    }

}
