/*
 * Finds the four views of a media folder row inside the item view and stores them on the holder.
 * unbind nulls them and the saved target again, so the two calls must come in that order, once
 * each.
 */
package com.bradalia.piccool.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.piccool.R;

public class MediaFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MediaFolderAdapter.ViewHolder target;

  @UiThread
  public MediaFolderAdapter$ViewHolder_ViewBinding(MediaFolderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'imageView'", ImageView.class);
    target.folderView = Utils.findRequiredViewAsType(source, R.id.tv_folder, "field 'folderView'", TextView.class);
    target.sizeView = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'sizeView'", TextView.class);
    // selectView is looked up as a plain View with no type check, unlike the image and text fields
    // above.
    target.selectView = Utils.findRequiredView(source, R.id.iv_select, "field 'selectView'");
  }

  @Override
  public void unbind() {
    MediaFolderAdapter.ViewHolder target = this.target;
    // Once target is null, any further unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.folderView = null;
    target.sizeView = null;
    target.selectView = null;
  }
}
