// Stands in for the swipe-back library's layout, as BGASwipeBackHelper drives it:
// attachToActivity(activity) wraps the activity's decor content in this layout; a horizontal drag
// starting at the left edge moves the content right, reporting offset = dx / width to its
// PanelSlideListener; on release past the threshold (default 0.3) onPanelOpened runs (swipe-back
// executed), otherwise the content returns to 0 and onPanelClosed runs. Nothing is drawn and the
// activity below does not move: those setters do nothing.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BGASwipeBackLayout extends FrameLayout {

    /** Listener of the panel: slide progress, swipe-back executed (opened), slid back (closed). */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    private final int edgeSize;
    private final int touchSlop;
    private View content;
    private PanelSlideListener listener;

    private boolean swipeBackEnable = true;
    private boolean onlyTrackingLeftEdge = true;
    private float threshold = 0.3f;

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    public BGASwipeBackLayout(Activity activity) {
        super(activity);
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /** Moves the decor view's content root into this layout and puts this layout in the decor. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this, 0);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public void setIsOnlyTrackingLeftEdge(boolean onlyLeftEdge) {
        onlyTrackingLeftEdge = onlyLeftEdge;
    }

    public void setIsWeChatStyle(boolean isWeChatStyle) {
    }

    public void setShadowResId(int shadowResId) {
    }

    public void setIsNeedShowShadow(boolean isNeedShowShadow) {
    }

    public void setIsShadowAlphaGradient(boolean isShadowAlphaGradient) {
    }

    public void setSwipeBackThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setIsNavigationBarOverlap(boolean overlap) {
    }

    /** True while a swipe is being dragged. */
    public boolean isSliding() {
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handle(ev, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handle(ev, false);
    }

    /** Shared by both touch paths; answers whether this layout takes (or keeps) the gesture. */
    private boolean handle(MotionEvent ev, boolean intercepting) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                tracking = swipeBackEnable && (!onlyTrackingLeftEdge || downX <= edgeSize);
                // Without a child taking the down, keep receiving the gesture here.
                return !intercepting && tracking;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (tracking && !dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                if (dragging) {
                    slideTo(dx);
                }
                return dragging || (!intercepting && tracking);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                tracking = false;
                if (wasDragging) {
                    float x = ev.getActionMasked() == MotionEvent.ACTION_UP ? ev.getX() - downX : 0;
                    boolean executed = x / getWidth() > threshold;
                    slideTo(executed ? getWidth() : 0);
                    if (executed) {
                        listener.onPanelOpened(this);
                    } else {
                        listener.onPanelClosed(this);
                    }
                }
                return wasDragging;
            default:
                return dragging;
        }
    }

    private void slideTo(float dx) {
        float x = Math.max(0, Math.min(dx, getWidth()));
        content.setTranslationX(x);
        listener.onPanelSlide(this, x / getWidth());
    }
}
