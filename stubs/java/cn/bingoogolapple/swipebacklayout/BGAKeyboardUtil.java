// Stands in for the swipe-back library's keyboard helper, as BGASwipeBackHelper calls it
// (closeKeyboard(activity) before finishing and while a slide starts): closes the soft keyboard.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BGAKeyboardUtil {

    private BGAKeyboardUtil() {
    }

    /** Hides the soft keyboard of the activity's focused view (or, without focus, its window). */
    public static void closeKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
