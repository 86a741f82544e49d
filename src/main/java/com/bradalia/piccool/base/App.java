/*
 * Application subclass that stores itself as a static context on creation, then starts activity
 * tracking and the swipe-back setup. The static helpers read screen metrics through that context,
 * so they work only after onCreate has run.
 */
package com.bradalia.piccool.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.TypedValue;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.common.android.utils.ActivityTracker;
import com.common.android.utils.ScreenUtils;

/**
 * Application: holds the app context and screen metrics, and sets up activity tracking and
 * swipe-back for every screen.
 */
public class App extends Application {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ActivityTracker.init(this);
        BGASwipeBackHelper.init(this, null);
    }

    public static Context getContext() {
        return context;
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getStatusBarHeight() {
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, so the
        // method then returns 0 instead of failing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight() {
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme lacks actionBarSize. A resolved value is a
        // packed dimension, converted to pixels with the display metrics; for example, 56dp at
        // density 3 gives 168.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
