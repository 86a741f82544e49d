/*
 * Binds MainActivity's drawer, app bar, toolbar, navigation view and menu layout by id. It then
 * wires the five drawer entries (camera, gallery, video, settings and about) to
 * onNavigationItemSelected, where the clicked view's id chooses the action. Each listener is a
 * DebouncingOnClickListener, so a second click that arrives before the first has been handled is
 * dropped. Any missing view makes the required lookups throw during construction. The views that
 * get listeners are also kept in fields.
 */
package com.bradalia.piccool.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.piccool.R;
import com.bradalia.piccool.base.BackActivity_ViewBinding;

public class MainActivity_ViewBinding extends BackActivity_ViewBinding {
  private MainActivity target;

  /**
   * Each of these fields holds the view that received a click listener, one per drawer entry.
   */
  private View cameraView;

  private View galleryView;

  private View videoView;

  private View settingView;

  private View aboutView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menu_content, "field 'menuLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.nav_camera, "method 'onNavigationItemSelected'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavigationItemSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_gallery, "method 'onNavigationItemSelected'");
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavigationItemSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_video, "method 'onNavigationItemSelected'");
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavigationItemSelected(v);
      }
    });
    // The settings entry shares its id with the toolbar menu item, which MainActivity handles in
    // onOptionsItemSelected.
    view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onNavigationItemSelected'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavigationItemSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_about, "method 'onNavigationItemSelected'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavigationItemSelected(v);
      }
    });
  }
}
