/*
 * Lists media folders, one row per MediaItem, each showing a cover thumbnail, a name, an item
 * count and a selection mark. The base adapter inflates item_media_folder, creates the ViewHolder
 * and routes each item through convert into ViewHolder.bind, which sets every view.
 */
package com.bradalia.piccool.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.piccool.R;
import com.bradalia.piccool.base.App;
import com.bradalia.piccool.base.glide.GlideLoader;
import com.bradalia.piccool.media.model.MediaItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class MediaFolderAdapter extends BaseQuickAdapter<MediaItem, MediaFolderAdapter.ViewHolder> {

    public MediaFolderAdapter() {
        // Starts with an empty list, so no rows show until data is supplied through the base
        // adapter.
        super(R.layout.item_media_folder, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, MediaItem item) {
        holder.bind(item);
    }

    class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_img)
        ImageView imageView;

        @BindView(R.id.tv_folder)
        TextView folderView;

        @BindView(R.id.tv_size)
        TextView sizeView;

        @BindView(R.id.iv_select)
        View selectView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(MediaItem item) {
            folderView.setText(item.getDisplayName());
            // The count is printed with a fixed suffix, so a size of 12 shows as "12个媒体".
            sizeView.setText(item.getSize() + "个媒体");
            // Covers are loaded at half the screen width, for example 540 px on a 1080 px screen.
            GlideLoader.with(mContext).load(item.getFilePath())
                    .size(App.getScreenWidth() / 2)
                    .into(imageView);
            if (item.isSelected()) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
            }
        }
    }
}
