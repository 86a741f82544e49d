/*
 * Shows media in a three-column grid whose contents depend on mediaType: all images, only videos,
 * or the images of one folder path passed under GalleryActivity.EXTRA_TYPE. It keeps a repository
 * listener for its whole lifetime and fills the grid once from a background thread. It reloads
 * with a diff when the repository finishes a load, and drops rows the repository reports removed.
 * While scrolling, PreloadProvider lets Glide fetch upcoming thumbnails. Tap, long-press, back and
 * select-all drive the inherited edit-mode selection state.
 */
package com.bradalia.piccool.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.bradalia.piccool.R;
import com.bradalia.piccool.media.MediaDiffCallback;
import com.bradalia.piccool.media.MediaRepository;
import com.bradalia.piccool.activity.GalleryActivity;
import com.bradalia.piccool.adapter.MediaAdapter;
import com.bradalia.piccool.base.App;
import com.bradalia.piccool.base.BaseFragment;
import com.bradalia.piccool.base.EditAbleActivity;
import com.bradalia.piccool.base.glide.GlideLoader;
import com.bradalia.piccool.media.model.MediaItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.ViewPreloadSizeProvider;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Collections;
import java.util.List;

public class MediaFragment extends BaseFragment {

    /**
     * Any EXTRA_TYPE value other than these two is treated as a folder path.
     */
    public static String TYPE_ALL = "all";
    public static String TYPE_VIDEO = "video";

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_media)
    RecyclerView mRecyclerView;

    private MediaAdapter adapter = new MediaAdapter();

    /**
     * Holds TYPE_ALL, TYPE_VIDEO or a folder path, read from the arguments in initView.
     */
    private String mediaType;
    MediaRepository.MediaChangeListener dataListener = new MediaRepository.MediaChangeListener() {

        // Picks the list for mediaType in the same order as initView. It diffs before clearing,
        // since the diff callback reads the adapter's live list.
        @Override
        public void onLoaded() {
            List<MediaItem> mediaItems;
            if (TYPE_ALL.equals(mediaType)){
                mediaItems = MediaRepository.getAllImages();
            } else if (TYPE_VIDEO.equals(mediaType)) {
                mediaItems = MediaRepository.getVideos();
            } else {
                mediaItems = MediaRepository.getImagesInFolder(mediaType);
            }
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new MediaDiffCallback(adapter.getData(), mediaItems));
            adapter.getData().clear();
            adapter.addData(mediaItems);
            result.dispatchUpdatesTo(adapter);
            mRefreshLayout.setRefreshing(false);
            updateEmptyView();
        }

        @Override
        public void onRemoved(List<MediaItem> list) {
            for(MediaItem mediaItem : list){
                if (adapter.getData().contains(mediaItem)){
                    int pos = adapter.getData().indexOf(mediaItem);
                    adapter.remove(pos);
                    adapter.notifyItemRemoved(pos);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaRepository.getInstance().addListener(dataListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media;
    }

    @Override
    protected void initView() {
        // Missing arguments, or arguments without EXTRA_TYPE, both fall back to TYPE_ALL.
        if (getArguments() == null){
            mediaType = TYPE_ALL;
        } else {
            mediaType = getArguments().getString(GalleryActivity.EXTRA_TYPE, TYPE_ALL);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(getActivity()));
        // The size provider takes its dimensions from a bound item view. The preloader then
        // requests up to 9 items ahead in the scroll direction.
        ViewPreloadSizeProvider sizeProvider = new ViewPreloadSizeProvider<>();
        PreloadProvider preloadProvider = new PreloadProvider();
        RecyclerViewPreloader preloader =
                new RecyclerViewPreloader<>(Glide.with(getContext()), preloadProvider, sizeProvider, 9);
        mRecyclerView.addOnScrollListener(preloader);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            if (editMode == 0){
                // A tap opens GalleryActivity with the current type and the tapped position.
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                intent.putExtra(GalleryActivity.EXTRA_TYPE, mediaType);
                intent.putExtra(GalleryActivity.EXTRA_INDEX, i);
                getActivity().startActivity(intent);
            } else {
               toggleSelection(i);
            }
        });
        // This matches the folder screen, except that the activity is put in edit mode 1.
        adapter.setOnItemLongClickListener((baseQuickAdapter, view, i) -> {
            if (editMode == 0) {
                editMode = 1;
                ((EditAbleActivity) getActivity()).setEditMode(1);
            }
            toggleSelection(i);
            return true;// 拦截点击事件
        });
        // For TYPE_ALL the first page is emitted at once, so the grid fills quickly. If that page
        // is full (size equals pageSize, say 100 of 100), a second batch from
        // loadPagedImages(false) is emitted and appended after it. A shorter first page is the
        // only emission.
        Observable.create((ObservableOnSubscribe<List>) emitter -> {
            if (TYPE_ALL.equals(mediaType)){
                List<MediaItem> mediaItems = MediaRepository.loadPagedImages(true);
                emitter.onNext(mediaItems);
                // a full first page means more media may follow, so load everything
                if (mediaItems.size() == MediaRepository.pageSize){
                    emitter.onNext(MediaRepository.loadPagedImages(false));
                }
            } else if (TYPE_VIDEO.equals(mediaType)) {
                emitter.onNext(MediaRepository.getVideos());
            } else {
                emitter.onNext(MediaRepository.getImagesInFolder(mediaType));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List>) list -> {
                    adapter.addData(list);
                    updateEmptyView();
                });
        mRefreshLayout.setOnRefreshListener(()->{
            // If a load is already running, the spinner stops at once; otherwise the repository
            // reloads and onLoaded stops the spinner.
            if (MediaRepository.getInstance().isLoading()) {
                mRefreshLayout.setRefreshing(false);
                updateEmptyView();
            } else {
                MediaRepository.getInstance().loadImages();
            }
        });
        mRecyclerView.setVerticalScrollBarEnabled(true);
    }

    /**
     * Toggles one item and its entry in selectedItems, and redraws that row. allSelected becomes
     * true only when the count of selected items equals the count of shown items.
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
        // In edit mode, back clears all selection flags and the list, puts the fragment and
        // activity in mode 0, and returns false; otherwise BaseFragment decides.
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
    public void onDestroy() {
        MediaRepository.getInstance().removeListener(dataListener);
        super.onDestroy();
    }

    /**
     * Gives Glide one model per adapter position. Each preload is sized to a third of the screen
     * width, the width of one cell in the three-column grid.
     */
    private class PreloadProvider implements ListPreloader.PreloadModelProvider<MediaItem> {
        @NonNull
        @Override
        public List<MediaItem> getPreloadItems(int position) {
            return Collections.singletonList(adapter.getData().get(position));
        }

        @Nullable
        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(@NonNull MediaItem item) {
            return GlideLoader.with(getContext())
                    .load(item.getFilePath())
                    .override(App.getScreenWidth() / 3);
        }
    }
}
