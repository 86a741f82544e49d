package com.bradalia.piccool.base;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.bradalia.piccool.R;
import com.bradalia.piccool.activity.SettingActivity;

/**
 * Screen whose fragment can enter an edit mode; the toolbar then shows the edit page's actions.
 */
public class EditAbleActivity extends BackActivity {
    protected BaseFragment currentFragment;
    // 0：普通页 其他：工具栏显示的菜单
    private int pageResId = 0;

    public void selectPage(int pageResId) {
        this.pageResId = pageResId;
        // invalidateOptionsMenu makes onCreateOptionsMenu run again with the new pageResId.
        invalidateOptionsMenu();
    }

    /**
     * @param mode 0：普通 1：媒体编辑 2：文件夹编辑
     */
    public void setEditMode(int mode) {
        // Modes 1 and 2 both show menu_edit; only 0 goes back to the normal page.
        selectPage(mode == 0 ? 0 : R.menu.menu_edit);
    }

    public void navigateTo(Class<? extends Activity> activity) {
        startActivity(new Intent(this, activity));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With pageResId 0 the menu is neither cleared nor inflated here.
        if (pageResId != 0) {
            menu.clear();
            getMenuInflater().inflate(pageResId, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_select_all:
                // The edit items need currentFragment to be set before they can be chosen.
                currentFragment.selectAll();
                return true;
            case R.id.menu_delete:
                currentFragment.showDeleteConfirm();
                return true;
            case R.id.btn_setting:
                navigateTo(SettingActivity.class);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment answers first; false means the press only left its edit mode.
        if (currentFragment == null || currentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
