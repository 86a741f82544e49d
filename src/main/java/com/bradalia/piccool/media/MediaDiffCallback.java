/*
 * Gives DiffUtil the old and new MediaItem lists and matches entries with MediaItem.equals. The
 * old list is copied when the callback is built, so later changes to the caller's old list do not
 * affect the diff; the new list is kept by reference.
 */
package com.bradalia.piccool.media;

import android.support.v7.util.DiffUtil;

import com.bradalia.piccool.media.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MediaDiffCallback extends DiffUtil.Callback {

    private List<MediaItem> oldList = new ArrayList<>();
    private List<MediaItem> newList = new ArrayList<>();

    public MediaDiffCallback(List<MediaItem> oldList, List<MediaItem> newList) {
        this.oldList.addAll(oldList);
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        MediaItem o = oldList.get(oldItemPosition);
        MediaItem n = newList.get(newItemPosition);
        return o.equals(n);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil only calls this for pairs that areItemsTheSame has already matched, and the
        // test here is the same, so it always returns true for them; the diff reports moves,
        // inserts and removals but never an in-place change.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
