// Stands in for the swipe-back library's layout, as cn.bingoogolapple.swipebacklayout.b drives it:
// a(activity) wraps the activity's decor content in this layout; a horizontal drag starting at the
// left edge moves the content right, reporting offset = dx / width to listener e; on release past the
// threshold (default 0.3) e.a(panel) runs (swipe-back executed), otherwise the content returns to 0
// and e.b(panel) runs. Moves are plain translations, so no animation callbacks are needed.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BGASwipeBackLayout extends FrameLayout {

    /** Listener of the panel: slide progress, swipe-back executed (a), slid back (b). */
    public interface e {
        void a(View panel, float slideOffset);

        void a(View panel);

        void b(View panel);
    }

    private static final int EDGE_DP = 20;
    private static final int SHADOW_DP = 12;

    private final Activity activity;
    private final int edgeSize;
    private final int touchSlop;
    private View content;
    private e listener;

    private boolean swipeBackEnable = true;
    private boolean onlyTrackingLeftEdge = true;
    private boolean weChatStyle = true;
    private boolean needShowShadow = true;
    private boolean shadowAlphaGradient = true;
    private boolean navigationBarOverlap = false;
    private float threshold = 0.3f;
    private Drawable shadow;

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    public BGASwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        float density = getResources().getDisplayMetrics().density;
        edgeSize = (int) (EDGE_DP * density + 0.5f);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /** Moves the decor view's content child into this layout and puts this layout in the decor. */
    public void a(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() == decor) {
            return;
        }
        // The content root is the decor child holding android.R.id.content (usually the first).
        View child = decor.getChildAt(0);
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).findViewById(android.R.id.content) != null) {
                child = decor.getChildAt(i);
                break;
            }
        }
        if (child != null) {
            decor.removeView(child);
            addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        content = child;
        decor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPanelSlideListener(e listener) {
        this.listener = listener;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public void setIsOnlyTrackingLeftEdge(boolean onlyLeftEdge) {
        onlyTrackingLeftEdge = onlyLeftEdge;
    }

    /** WeChat style: the activity underneath moves along with the swipe. */
    public void setIsWeChatStyle(boolean isWeChatStyle) {
        weChatStyle = isWeChatStyle;
    }

    public void setShadowResId(@DrawableRes int shadowResId) {
        shadow = shadowResId == 0 ? null : ContextCompat.getDrawable(getContext(), shadowResId);
        invalidate();
    }

    public void setIsNeedShowShadow(boolean isNeedShowShadow) {
        needShowShadow = isNeedShowShadow;
        invalidate();
    }

    public void setIsShadowAlphaGradient(boolean isShadowAlphaGradient) {
        shadowAlphaGradient = isShadowAlphaGradient;
        invalidate();
    }

    /** Fraction of the width past which a release finishes the swipe-back. */
    public void setSwipeBackThreshold(float threshold) {
        if (threshold >= 0f && threshold <= 1f) {
            this.threshold = threshold;
        }
    }

    /** With the navigation bar overlapping, the shadow runs down to the bottom of the screen. */
    public void setIsNavigationBarOverlap(boolean overlap) {
        navigationBarOverlap = overlap;
        invalidate();
    }

    /** True while a swipe is being dragged. */
    public boolean a() {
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
                tracking = swipeBackEnable && content != null
                        && (!onlyTrackingLeftEdge || downX <= edgeSize)
                        && !onProblemView(content, downX, downY);
                // Without a child taking the down, keep receiving the gesture here.
                return !intercepting && tracking;
            case MotionEvent.ACTION_MOVE: {
                if (!tracking) {
                    return false;
                }
                float dx = ev.getX() - downX;
                if (!dragging) {
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        return !intercepting;
                    }
                }
                slideTo(dx);
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    release(ev.getX() - downX);
                    return true;
                }
                tracking = false;
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release(0);
                    return true;
                }
                tracking = false;
                return false;
            default:
                return dragging;
        }
    }

    private void release(float dx) {
        dragging = false;
        tracking = false;
        if (dx / panelWidth() > threshold) {
            slideTo(panelWidth());
            if (listener != null) {
                listener.a(this);
            }
        } else {
            slideTo(0);
            if (listener != null) {
                listener.b(this);
            }
        }
    }

    private void slideTo(float dx) {
        int width = panelWidth();
        float x = Math.max(0, Math.min(dx, width));
        float offset = x / width;
        content.setTranslationX(x);
        moveActivityBelow(offset, width);
        invalidate();
        if (listener != null) {
            listener.a(this, offset);
        }
    }

    /** WeChat style: the activity underneath starts a third of the width to the left. */
    private void moveActivityBelow(float offset, int width) {
        if (!weChatStyle) {
            return;
        }
        Activity below = c.a().a(activity);
        if (below == null || below.getWindow() == null) {
            return;
        }
        View belowContent = ((ViewGroup) below.getWindow().getDecorView()).getChildAt(0);
        if (belowContent != null) {
            belowContent.setTranslationX(offset <= 0f || offset >= 1f ? 0f : -(1f - offset) * width / 3f);
        }
    }

    private int panelWidth() {
        int width = getWidth();
        if (width <= 0 && content != null) {
            width = content.getWidth();
        }
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return Math.max(width, 1);
    }

    /** Whether (x, y) lands on a view of a class the manager was told conflicts with swiping. */
    private boolean onProblemView(View view, float x, float y) {
        if (view.getVisibility() != VISIBLE || x < view.getLeft() || x >= view.getRight()
                || y < view.getTop() || y >= view.getBottom()) {
            return false;
        }
        for (Class<? extends View> type : c.a().b()) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float cx = x - view.getLeft() + view.getScrollX();
            float cy = y - view.getTop() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (onProblemView(group.getChildAt(i), cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!needShowShadow || shadow == null || content == null) {
            return;
        }
        int left = (int) content.getTranslationX();
        if (left <= 0) {
            return;
        }
        int shadowWidth = (int) (SHADOW_DP * getResources().getDisplayMetrics().density + 0.5f);
        int bottom = navigationBarOverlap ? getHeight() : content.getBottom();
        shadow.setBounds(left - shadowWidth, content.getTop(), left, bottom);
        shadow.setAlpha(shadowAlphaGradient ? (int) (255 * (1f - (float) left / panelWidth())) : 255);
        shadow.draw(canvas);
    }
}
