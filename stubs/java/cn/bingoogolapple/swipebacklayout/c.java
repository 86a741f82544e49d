// Stands in for the swipe-back library's manager, as cn.bingoogolapple.swipebacklayout.b sets it up
// (c.a().a(application, problemViews)): a singleton that keeps the stack of live activities through
// ActivityLifecycleCallbacks, so a WeChat-style swipe can move the activity underneath.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c implements Application.ActivityLifecycleCallbacks {

    private static final c INSTANCE = new c();

    private final List<Activity> stack = new ArrayList<>();
    private List<Class<? extends View>> problemViews = Collections.emptyList();
    private Application application;

    private c() {
    }

    public static c a() {
        return INSTANCE;
    }

    /** Registers once per application; problemViews may be null. */
    public void a(Application app, List<Class<? extends View>> problemViews) {
        this.problemViews = problemViews == null
                ? Collections.<Class<? extends View>>emptyList() : new ArrayList<>(problemViews);
        if (application != app) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this);
            }
            stack.clear();
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    /** The views the app named as unsafe to draw while swiping (never null). */
    public List<Class<? extends View>> b() {
        return problemViews;
    }

    /** The live activity just below the given one, or null. */
    public Activity a(Activity activity) {
        int index = stack.indexOf(activity);
        return index > 0 ? stack.get(index - 1) : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        stack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        stack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
