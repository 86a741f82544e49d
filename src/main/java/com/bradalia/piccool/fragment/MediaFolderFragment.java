/*
 * Shows media folders in a two-column grid that stays in step with the shared MediaRepository, and
 * offers a multi-select edit mode for deleting folders. The fragment registers dataListener in
 * onCreate and removes it in onDestroy. In between, each repository callback diffs the fresh
 * folder list against the adapter's list and applies the changes. initView fills the grid once
 * from a background thread and wires tap, long-press and pull-to-refresh. The selection methods
 * share the inherited editMode, selectedItems and allSelected: a long press enters edit mode,
 * later taps toggle items, and back or clearSelection leaves it.
 */
package com.bradalia.piccool.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.bradalia.piccool.R;
import com.bradalia.piccool.media.MediaDiffCallback;
import com.bradalia.piccool.media.MediaRepository;
import com.bradalia.piccool.activity.GalleryActivity;
import com.bradalia.piccool.activity.MediaActivity;
import com.bradalia.piccool.adapter.MediaFolderAdapter;
import com.bradalia.piccool.base.BaseFragment;
import com.bradalia.piccool.base.EditAbleActivity;
import com.bradalia.piccool.media.model.MediaItem;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public class MediaFolderFragment extends BaseFragment{
    public static String TAG = "MediaFolderFragment";

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_media)
    RecyclerView mRecyclerView;

    private MediaFolderAdapter adapter = new MediaFolderAdapter();

    /**
     * Both callbacks build the diff before clearing the adapter, because MediaDiffCallback is
     * handed adapter.getData() as the old list. Clearing first would make every row look newly
     * inserted. Only onLoaded stops the refresh spinner and updates the empty view.
     */
    MediaRepository.MediaChangeListener dataListener = new MediaRepository.MediaChangeListener() {
        @Override
        public void onChanged() {
            List<MediaItem> mediaItems = MediaRepository.getFolderList(true);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new MediaDiffCallback(adapter.getData(), mediaItems));
            adapter.getData().clear();
            adapter.addData(mediaItems);
            // The updates are dispatched after the data is replaced, so the row animations
            // describe the list the adapter now holds.
            result.dispatchUpdatesTo(adapter);
        }

        @Override
        public void onLoaded() {
            List<MediaItem> mediaItems = MediaRepository.getFolderList(true);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new MediaDiffCallback(adapter.getData(), mediaItems));
            adapter.getData().clear();
            adapter.addData(mediaItems);
            result.dispatchUpdatesTo(adapter);
            mRefreshLayout.setRefreshing(false);
            updateEmptyView();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is paired with removeListener in onDestroy, so the repository stops calling back
        // into a destroyed fragment.
        MediaRepository.getInstance().addListener(dataListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_folder;
    }

    @Override
    protected void initView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Pads the bottom of the grid by the navigation bar height.
        mRecyclerView.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(getActivity()));
        // In normal mode a tap opens MediaActivity with the folder's path under
        // GalleryActivity.EXTRA_TYPE; in edit mode it only toggles that folder's selection.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            if (editMode == 0){
                Intent intent = new Intent(getActivity(), MediaActivity.class);
                intent.putExtra(GalleryActivity.EXTRA_TYPE, adapter.getData().get(i).getPath());
                startActivity(intent);
            } else {
               toggleSelection(i);
            }
        });
        // From normal mode, a long press puts this fragment in edit mode 1 and the host activity
        // in edit mode 2, then selects the pressed folder. The cast requires the host to implement
        // EditAbleActivity.
        adapter.setOnItemLongClickListener((baseQuickAdapter, view, i) -> {
            if (editMode == 0) {
                editMode = 1;
                ((EditAbleActivity) getActivity()).setEditMode(2);
            }
            toggleSelection(i);
            return true;// 拦截点击事件
        });
        // Reads the folder list on an IO thread and appends it on the main thread, so the first
        // screen fills without blocking the UI. Later changes arrive through dataListener.
        Observable.create((ObservableOnSubscribe<List>) emitter -> emitter.onNext(MediaRepository.getFolderList(false))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List>) list -> {
                    adapter.addData(list);
                    updateEmptyView();
                });
        mRefreshLayout.setOnRefreshListener(()->{
            // While a scan is already running the spinner is stopped at once; otherwise a new scan
            // starts and its load callback stops it.
            if (MediaRepository.getInstance().isLoading()) {
                mRefreshLayout.setRefreshing(false);
                updateEmptyView();
            } else {
                MediaRepository.getInstance().loadImages();
            }
        });
    }

    /**
     * Flips one folder's flag, mirrors it in selectedItems and redraws only that row. allSelected
     * is recomputed by count: with 5 folders, selecting the fifth gives 5 == 5 (true), and
     * deselecting one makes it false again.
     */
    private void toggleSelection(int i) {
        MediaItem item = adapter.getData().get(i);
        if (item.isSelected()){
            selectedItems.remove(item);
            item.setSelected(false);
        } else {
            selectedItems.add(item);
            item.setSelected(true);
        }
        adapter.notifyItemChanged(i);
        allSelected = selectedItems.size() == adapter.getData().size();
    }

    @Override
    public boolean onBackPressed() {
        // In edit mode, back deselects every item, resets this fragment and the activity to mode
        // 0, and returns false. Flags are cleared before selectedItems is emptied, since emptying
        // it first would leave them set. Outside edit mode BaseFragment decides.
        boolean hook = true;
        if (editMode == 1) {
            editMode = 0;
            for(MediaItem item : selectedItems){
                item.setSelected(false);
            }
            adapter.notifyDataSetChanged();
            selectedItems.clear();
            ((EditAbleActivity)getActivity()).setEditMode(0);
            hook = false;
        } else {
            hook = super.onBackPressed();
        }
        return hook;
    }

    @Override
    public void selectAll() {
        super.selectAll();
        for (MediaItem item : adapter.getData()){
            item.setSelected(!allSelected);
        }
        allSelected = !allSelected;
        if (allSelected){
            selectedItems.clear();
            selectedItems.addAll(adapter.getData());
        }else{
            selectedItems.clear();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        for(MediaItem item : selectedItems){
            item.setSelected(false);
        }
        selectedItems.clear();
        editMode = 0;
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void showDeleteConfirm() {
        // 获取选择的数据
        String[] files = new String[selectedItems.size()];
        int size = 0;
        for(int i = 0; i<selectedItems.size(); i++){
            files[i] = selectedItems.get(i).getPath();
            size += selectedItems.get(i).getSize();
        }
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage("确认删除" + size + "个媒体？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", (dialog1, which) -> {
                    // Deletes the paths captured when the dialog was built, then reuses
                    // onBackPressed to leave edit mode and drop the selection.
                    MediaRepository.getInstance().removeFolders(files);
                    onBackPressed();
                    updateEmptyView();
                }).create();
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, undoing the addListener from onCreate.
        MediaRepository.getInstance().removeListener(dataListener);
        super.onDestroy();
    }
}
