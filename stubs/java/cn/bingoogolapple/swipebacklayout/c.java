// Stands in for the swipe-back library's manager, as cn.bingoogolapple.swipebacklayout.b sets it up
// (c.a().a(application, problemViews)). The stand-in's layout neither moves the activity below nor
// skips problem views, so there is nothing to keep.
package cn.bingoogolapple.swipebacklayout;

import android.app.Application;
import android.view.View;

import java.util.List;

public class c {

    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public void a(Application app, List<Class<? extends View>> problemViews) {
    }
}
