/*
 * Attaches a swipe-back layout to an activity and relays its panel events to a Delegate, which
 * both decides whether the layout exists and receives its callbacks. The constructor builds the
 * layout once. The chained setters forward options to it and do nothing when it was never built.
 * The backward methods close the keyboard, finish the activity and then override its closing
 * transition with one of two animation pairs: one for a key or toolbar exit, one for a completed
 * swipe.
 */
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.view.View;

import java.util.List;

public class BGASwipeBackHelper {

    /**
     * Null whenever the delegate declined swipe-back; every method that touches it checks for null
     * first.
     */
    private BGASwipeBackLayout swipeBackLayout;
    private Activity activity;
    private Delegate delegate;

    /**
     * Process-wide setup, independent of any activity: forwards the application and the class list
     * to the manager singleton. App calls it once from its onCreate with a null list.
     */
    public static void init(Application app, List<Class<? extends View>> problemViewClassList) {
        BGASwipeBackManager.getInstance().init(app, problemViewClassList);
    }

    /**
     * The swipe layout is set up inside the constructor, so the delegate must already answer
     * isSupportSwipeBack() at that point.
     */
    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        initSwipeBackFinish();
    }

    /**
     * 设置滑动返回
     */
    private void initSwipeBackFinish() {
        // The layout is created only when the delegate's isSupportSwipeBack() returns true.
        // Otherwise swipeBackLayout stays null, every setter below does nothing and isSliding()
        // returns false.
        if (delegate.isSupportSwipeBack()) {
            swipeBackLayout = new BGASwipeBackLayout(this.activity);
            swipeBackLayout.attachToActivity(this.activity);

            // Maps the three panel events onto the Delegate: a slide forwards its offset, opened
            // means the swipe went through, and closed means it was released short and cancelled.
            swipeBackLayout.setPanelSlideListener(new BGASwipeBackLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    // Below an offset of 0.03, the keyboard is closed on every slide event, before
                    // the offset is forwarded.
                    if (slideOffset < 0.03) {
                        BGAKeyboardUtil.closeKeyboard(activity);
                    }
                    delegate.onSwipeBackLayoutSlide(slideOffset);
                }

                @Override
                public void onPanelOpened(View panel) {
                    // BackActivity answers this by calling swipeBackward, so the activity finishes
                    // with the swipe-back animation pair.
                    delegate.onSwipeBackLayoutExecuted();
                }

                @Override
                public void onPanelClosed(View panel) {
                    delegate.onSwipeBackLayoutCancel();
                }
            });
        }
    }

    /**
     * Each setter returns this so options can be chained, for example
     * setSwipeBackEnable(true).setSwipeBackThreshold(0.3f); with no layout the chain still runs
     * and has no effect.
     */
    public BGASwipeBackHelper setSwipeBackEnable(boolean enable) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setSwipeBackEnable(enable);
        }
        return this;
    }

    public BGASwipeBackHelper setIsOnlyTrackingLeftEdge(boolean onlyTrackingLeftEdge) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setIsOnlyTrackingLeftEdge(onlyTrackingLeftEdge);
        }
        return this;
    }

    public BGASwipeBackHelper setIsWeChatStyle(boolean isWeChatStyle) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setIsWeChatStyle(isWeChatStyle);
        }
        return this;
    }

    public BGASwipeBackHelper setShadowResId(@DrawableRes int shadowId) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setShadowResId(shadowId);
        }
        return this;
    }

    public BGASwipeBackHelper setIsNeedShowShadow(boolean isNeedShowShadow) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setIsNeedShowShadow(isNeedShowShadow);
        }
        return this;
    }

    public BGASwipeBackHelper setIsShadowAlphaGradient(boolean isShadowAlphaGradient) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setIsShadowAlphaGradient(isShadowAlphaGradient);
        }
        return this;
    }

    /**
     * The annotation limits the threshold to 0 through 1, but the value is passed on without a
     * check.
     */
    public BGASwipeBackHelper setSwipeBackThreshold(@FloatRange(from = 0, to = 1) float threshold) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setSwipeBackThreshold(threshold);
        }
        return this;
    }

    public BGASwipeBackHelper setIsNavigationBarOverlap(boolean isNavigationBarOverlap) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setIsNavigationBarOverlap(isNavigationBarOverlap);
        }
        return this;
    }

    /**
     * Lets callers ignore a back press during a drag, as BackActivity.onBackPressed does; without
     * a layout nothing can slide, so it answers false.
     */
    public boolean isSliding() {
        if (swipeBackLayout != null) {
            return swipeBackLayout.isSliding();
        }
        return false;
    }

    /**
     * 向后退出时的动画。进入动画+退出动画
     */
    public void executeBackwardAnim() {
        executeBackwardAnim(activity);
    }

    public void executeSwipeBackAnim() {
        executeSwipeBackAnim(activity);
    }

    /**
     * 退出页面时应用的动画。与{@link Activity#finish()} 一起使用
     */
    public static void executeBackwardAnim(Activity activity) {
        // overridePendingTransition only takes effect right after finish() or startActivity(),
        // which is why backward() and swipeBackward() call finish() first.
        activity.overridePendingTransition(R.anim.bga_sbl_activity_backward_enter, R.anim.bga_sbl_activity_backward_exit);
    }

    /**
     * 滑动返回时应用的退出动画。与{@link Activity#finish()} 一起使用
     */
    public static void executeSwipeBackAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.bga_sbl_activity_swipeback_enter, R.anim.bga_sbl_activity_swipeback_exit);
    }

    /**
     * The keyboard is closed before finish(), and the transition is set after finish() so the
     * backward pair replaces the default closing animation.
     */
    public void backward() {
        BGAKeyboardUtil.closeKeyboard(activity);
        activity.finish();
        executeBackwardAnim();
    }

    /**
     * Same order as backward() but with the swipe-back pair; in BackActivity it is reached from
     * onPanelOpened through the delegate, after the page has been dragged out.
     */
    public void swipeBackward() {
        BGAKeyboardUtil.closeKeyboard(activity);
        activity.finish();
        executeSwipeBackAnim();
    }

    /**
     * Implemented by the host activity. isSupportSwipeBack() is read once, in the constructor; the
     * other three methods follow the panel events.
     */
    public interface Delegate {

        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutExecuted();

        void onSwipeBackLayoutCancel();

    }
}
