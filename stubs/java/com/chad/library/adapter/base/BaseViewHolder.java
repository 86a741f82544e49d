// Stands in for BaseRecyclerViewAdapterHelper's BaseViewHolder: the base of the piccool adapters'
// inner ViewHolder classes, which only need a plain RecyclerView holder around an item view.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
