/*
 * Base fragment for media lists. onCreateView inflates the subclass's layout, binds its views and
 * calls initView; onDestroyView unbinds them. Subclasses keep the edit state in editMode,
 * selectedItems and allSelected, and override the empty selection hooks and onBackPressed.
 * showDeleteConfirm removes the selection through the repository and then calls onBackPressed and
 * updateEmptyView.
 */
package com.bradalia.piccool.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.piccool.R;
import com.bradalia.piccool.media.MediaRepository;
import com.bradalia.piccool.media.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a media list that can be edited: selected items, select all and delete.
 */
public abstract class BaseFragment extends Fragment {
    // 0：普通 1：编辑
    protected int editMode = 0;
    /**
     * Read by showDeleteConfirm: its dialog message shows the count, and its confirm button
     * deletes these items.
     */
    protected List<MediaItem> selectedItems = new ArrayList<>();
    protected boolean allSelected = false;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // initView runs after binding, so the bound fields are already set when it runs.
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder was set in onCreateView, which runs before onDestroyView for the same view.
        unbinder.unbind();
    }

    /**
     * @return true：未处理，由页面继续处理返回
     */
    public boolean onBackPressed() {
        // EditAbleActivity continues to its own back handling only when this returns true.
        return true;
    }

    public void selectAll() {
    }

    public void clearSelection() {
    }

    public void showDeleteConfirm() {
        new AlertDialog.Builder(getContext())
                .setMessage("确认删除" + selectedItems.size() + "个媒体？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", (dialog, which) -> {
                    // The repository receives a copy, so a later change to selectedItems cannot
                    // alter the list being removed.
                    MediaRepository.getInstance().removeImages(new ArrayList<>(selectedItems));
                    onBackPressed();
                    updateEmptyView();
                }).show();
    }

    /**
     * 列表为空时显示空页面
     */
    protected void updateEmptyView() {
        View view = getView();
        if (view == null) {
            return;
        }
        RecyclerView list = view.findViewById(R.id.rv_media);
        // The layout must hold rv_media with an adapter set, and tv_empty; the empty view shows
        // only when the adapter has zero items.
        view.findViewById(R.id.tv_empty).setVisibility(list.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
