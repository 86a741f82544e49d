/*
 * Finds the three views of a media grid row inside the item view and stores them on the holder's
 * fields. unbind later clears them again, and this object keeps only the target holder between the
 * two calls.
 */
package com.bradalia.piccool.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.piccool.R;

public class MediaAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MediaAdapter.ViewHolder target;

  @UiThread
  public MediaAdapter$ViewHolder_ViewBinding(MediaAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has the
    // wrong type, so item_media must contain all three ids.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'imageView'", ImageView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_video, "field 'iconView'", ImageView.class);
    target.selectView = Utils.findRequiredView(source, R.id.iv_select, "field 'selectView'");
  }

  @Override
  public void unbind() {
    MediaAdapter.ViewHolder target = this.target;
    // Because the first unbind nulls target, a second unbind throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.iconView = null;
    target.selectView = null;
  }
}
