// Stands in for the swipe-back library's manager, as BGASwipeBackHelper sets it up
// (BGASwipeBackManager.getInstance().init(application, problemViews)). The stand-in's layout
// neither moves the activity below nor skips problem views, so there is nothing to keep.
package cn.bingoogolapple.swipebacklayout;

import android.app.Application;
import android.view.View;

import java.util.List;

public class BGASwipeBackManager {

    private static final BGASwipeBackManager INSTANCE = new BGASwipeBackManager();

    public static BGASwipeBackManager getInstance() {
        return INSTANCE;
    }

    /**
     * The library's manager registers activity lifecycle callbacks in init; this stub does
     * nothing.
     */
    public void init(Application app, List<Class<? extends View>> problemViews) {
    }
}
