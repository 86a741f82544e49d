/*
 * Reads the display width and height in pixels from the tracked Application's resources;
 * ActivityTracker.init must have run.
 */
package com.common.android.utils;

public final class ScreenUtils {

    public static int getScreenWidth() {
        return ActivityTracker.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ActivityTracker.getApplication().getResources().getDisplayMetrics().heightPixels;
    }
}
