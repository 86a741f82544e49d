/*
 * Binds GalleryActivity's app bar layout and media pager by id after the base binding has run;
 * Butterknife's findRequiredViewAsType throws if either view is missing or has another type.
 */
package com.bradalia.piccool.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.bradalia.piccool.R;
import com.bradalia.piccool.base.BackActivity_ViewBinding;

public class GalleryActivity_ViewBinding extends BackActivity_ViewBinding {
  private GalleryActivity target;

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    super(target, source);

    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.mediaPager = Utils.findRequiredViewAsType(source, R.id.vp_media, "field 'mediaPager'", ViewPager.class);
  }
}
