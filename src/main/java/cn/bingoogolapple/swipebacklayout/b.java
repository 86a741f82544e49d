package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.view.View;

import java.util.List;

public class b {

    private BGASwipeBackLayout c_3;
    private Activity a;
    private a_2 b_3;

    public static void a(Application app, List<Class<? extends View>> list) {
        c.a().a(app, list);
    }

    /**
     * The swipe layout is set up inside the constructor, so the callback must already answer a()
     * at that point.
     */
    public b(Activity activity, a_2 callback) {
        this.a = activity;
        this.b_3 = callback;
        f();
    }

    /**
     * 设置滑动返回
     */
    private void f() {
        // The layout is created only when the callback's a() returns true. Otherwise c_3 stays
        // null, every setter below does nothing and a() returns false.
        if (b_3.a()) {
            c_3 = new BGASwipeBackLayout(this.a);
            c_3.a(this.a);

            c_3.setPanelSlideListener(new BGASwipeBackLayout.e() {
                @Override
                public void a(View panel, float slideOffset) {
                    // Below an offset of 0.03, the activity is passed to
                    // cn.bingoogolapple.swipebacklayout.a_2.a on every slide event, before the
                    // offset is forwarded.
                    if (slideOffset < 0.03) {
                        cn.bingoogolapple.swipebacklayout.a_2.a(b.this.a);
                    }
                    b.this.b_3.a(slideOffset);
                }

                @Override
                public void a(View panel) {
                    b.this.b_3.c();
                }

                @Override
                public void b(View panel) {
                    b.this.b_3.b();
                }
            });
        }
    }

    public b a(boolean enable) {
        if (c_3 != null) {
            c_3.setSwipeBackEnable(enable);
        }
        return this;
    }

    public b b(boolean onlyTrackingLeftEdge) {
        if (c_3 != null) {
            c_3.setIsOnlyTrackingLeftEdge(onlyTrackingLeftEdge);
        }
        return this;
    }

    public b c(boolean isWeChatStyle) {
        if (c_3 != null) {
            c_3.setIsWeChatStyle(isWeChatStyle);
        }
        return this;
    }

    /**
     * This is overloaded with a(float), so an int argument always sets the shadow resource. For
     * example, a(1) sets resource 1, while a(1f) sets a threshold of 1.
     */
    public b a(@DrawableRes int shadowId) {
        if (c_3 != null) {
            c_3.setShadowResId(shadowId);
        }
        return this;
    }

    public b d(boolean isNeedShowShadow) {
        if (c_3 != null) {
            c_3.setIsNeedShowShadow(isNeedShowShadow);
        }
        return this;
    }

    public b e(boolean isShadowAlphaGradient) {
        if (c_3 != null) {
            c_3.setIsShadowAlphaGradient(isShadowAlphaGradient);
        }
        return this;
    }

    public b a(@FloatRange(from = 0, to = 1) float threshold) {
        if (c_3 != null) {
            c_3.setSwipeBackThreshold(threshold);
        }
        return this;
    }

    public b f(boolean isNavigationBarOverlap) {
        if (c_3 != null) {
            c_3.setIsNavigationBarOverlap(isNavigationBarOverlap);
        }
        return this;
    }

    public boolean a() {
        if (c_3 != null) {
            return c_3.a();
        }
        return false;
    }

    /**
     * 向后退出时的动画。进入动画+退出动画
     */
    public void b() {
        a(a);
    }

    public void c() {
        b(a);
    }

    /**
     * 退出页面时应用的动画。与{@link Activity#finish()} 一起使用
     */
    public static void a(Activity activity) {
        activity.overridePendingTransition(R.anim.bga_sbl_activity_backward_enter, R.anim.bga_sbl_activity_backward_exit);
    }

    /**
     * 滑动返回时应用的退出动画。与{@link Activity#finish()} 一起使用
     */
    public static void b(Activity activity) {
        activity.overridePendingTransition(R.anim.bga_sbl_activity_swipeback_enter, R.anim.bga_sbl_activity_swipeback_exit);
    }

    /**
     * overridePendingTransition takes effect only when called right after finish(), so the
     * animation step must stay last.
     */
    public void d() {
        cn.bingoogolapple.swipebacklayout.a_2.a(a);
        a.finish();
        b();
    }

    public void e() {
        cn.bingoogolapple.swipebacklayout.a_2.a(a);
        a.finish();
        c();
    }

    public interface a_2 {

        boolean a();

        void a(float slideOffset);

        void c();

        void b();

    }
}
