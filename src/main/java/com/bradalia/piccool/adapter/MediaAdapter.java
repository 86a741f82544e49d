/*
 * Shows a list of media items as a grid of thumbnails. The base adapter inflates item_media for
 * each row, builds a ViewHolder and calls convert for each position, which hands the item to
 * ViewHolder.bind. The adapter is also a sectioned adapter, so it gives the fast-scroll bubble a
 * label taken from each item's date. The list starts empty and is filled through the base
 * adapter's data methods.
 */
package com.bradalia.piccool.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.piccool.R;
import com.bradalia.piccool.base.App;
import com.bradalia.piccool.base.glide.GlideLoader;
import com.bradalia.piccool.media.model.MediaItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class MediaAdapter extends BaseQuickAdapter<MediaItem, MediaAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    public MediaAdapter() {
        super(R.layout.item_media, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, MediaItem item) {
        holder.bind(item);
    }

    @NonNull
    @Override
    public String getSectionName(int i) {
        // Reads getData() directly, so i must be a valid index into the current list.
        return getData().get(i).getDate();
    }

    class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_img)
        ImageView imageView;

        @BindView(R.id.icon_video)
        ImageView iconView;

        @BindView(R.id.iv_select)
        View selectView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills the @BindView fields once per holder, before any
            // bind call uses them.
            ButterKnife.bind(this, itemView);
        }

        public void bind(MediaItem item) {
            // Thumbnails are requested at one third of the screen width, so a 1080 px wide screen
            // asks for 360 px images.
            GlideLoader.with(mContext).load(item.getFilePath())
                    .size(App.getScreenWidth() / 3)
                    .into(imageView);
            // The icon reflects isVideo(); views are recycled, so both branches must set
            // visibility explicitly.
            if (item.isVideo()) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            // The selection overlay follows isSelected, and both branches set visibility because
            // recycled rows keep their last state.
            if (item.isSelected()) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
            }
        }
    }
}
