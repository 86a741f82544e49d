/*
 * Robolectric tests of the settings and about screens, both BackActivity subclasses. Each screen
 * is reached by clicking its button in MainActivity, taking the intent that click started, and
 * building the screen from that intent. The tests check that the toolbar arrow and a long
 * left-edge swipe finish the screen with different pending transitions, and that a short swipe
 * does not. They also check that each screen shows its title, a navigation icon and its layout
 * text exactly once.
 */
package com.bradalia.piccool.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bradalia.piccool.MediaFiles;
import com.bradalia.piccool.R;
import com.bradalia.piccool.activity.AboutActivity;
import com.bradalia.piccool.activity.MainActivity;
import com.bradalia.piccool.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {

    @Before
    public void setUp() {
        MediaFiles.setUp();
        // DebouncingOnClickListener ignores clicks while its static enabled flag is false and
        // resets it only from a posted runnable; forcing it true lets the first click of each test
        // through.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Checks that the button started the expected class, then builds that screen from the same
     * intent.
     */
    private static <T extends Activity> T open(int drawerButton, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaFiles.idle();
        main.findViewById(drawerButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void swipe(Activity screen, float toX) {
        View decor = screen.getWindow().getDecorView();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0, so the down event sits at x=5 on the left edge while move and up
            // go to toX, all at y=300.
            decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? 5 : toX, 300, 0));
        }
    }

    private static void assertFinishedWith(Activity screen, int enter, int exit) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(enter, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(exit, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void arrowAndLeftEdgeSwipeFinishWithTheirAnimations() {
        AboutActivity about = open(R.id.btn_about, AboutActivity.class);
        ((View) ReflectionHelpers.getField(about.toolbar, "mNavButtonView")).performClick();
        // The arrow is clicked through the toolbar's private mNavButtonView, read by reflection,
        // and the screen finishes with the backward animations.
        assertFinishedWith(about, R.anim.bga_sbl_activity_backward_enter, R.anim.bga_sbl_activity_backward_exit);

        SettingActivity setting = open(R.id.btn_setting, SettingActivity.class);
        // A drag to x=60 is too short: the screen stays open and the content returns to zero
        // translation.
        swipe(setting, 60);
        assertFalse(setting.isFinishing());
        // The first child of root carries the translation the swipe applies.
        View root = ((ViewGroup) setting.getWindow().getDecorView()).getChildAt(0);
        assertEquals(0f, ((ViewGroup) root).getChildAt(0).getTranslationX(), 0f);
        // A drag to x=200 finishes the screen with the swipe-back animations, which differ from
        // the arrow's.
        swipe(setting, 200);
        assertFinishedWith(setting, R.anim.bga_sbl_activity_swipeback_enter, R.anim.bga_sbl_activity_swipeback_exit);
    }

    @Test
    public void settingsAndAboutShowTitleArrowAndLayout() {
        assertScreen(open(R.id.btn_setting, SettingActivity.class), "设置", "暂无可设置的项目");
        assertScreen(open(R.id.btn_about, AboutActivity.class), "关于", "版本 1.0");
    }

    private static void assertScreen(BackActivity screen, String title, String text) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertEquals(title, toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view must show the layout text, so the text is neither missing nor
        // duplicated.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
