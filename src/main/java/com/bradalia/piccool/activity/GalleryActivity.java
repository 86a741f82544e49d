/*
 * Shows one media list as swipeable full-screen pages, chosen by the type extra: all images,
 * videos, or the images of one folder. Taps on a page and the adapter's player controller show and
 * hide the app bar and status bar, and every page change moves the adapter's position and the "n /
 * total" title. The options menu acts on the adapter's current item: it hands it to other apps,
 * shares it, shows its details or deletes it. A repository listener refreshes the pager when items
 * are removed and is registered in onCreate and removed in onDestroy. Resume, pause and destroy
 * are passed to the adapter's players.
 */
package com.bradalia.piccool.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;

import com.bradalia.piccool.R;
import com.bradalia.piccool.media.MediaRepository;
import com.bradalia.piccool.adapter.MediaPagerAdapter;
import com.bradalia.piccool.util.ShareUtil;
import com.bradalia.piccool.base.BackActivity;
import com.bradalia.piccool.fragment.MediaFragment;
import com.bradalia.piccool.media.model.MediaItem;
import com.gyf.immersionbar.BarHide;

import java.util.List;

public class GalleryActivity extends BackActivity {
    /**
     * Extra keys that other screens also use: EXTRA_TYPE holds one of MediaFragment's type
     * constants or a folder name, and EXTRA_INDEX holds the starting page.
     */
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_INDEX = "index";
    @BindView(R.id.bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.vp_media)
    ViewPager mediaPager;

    private MediaPagerAdapter adapter;
    /**
     * Set only by hideBars and showBars; the tap listener reads it to decide whether the next tap
     * shows or hides the bars.
     */
    private boolean barsHidden;
    /**
     * Kept in step with the configuration by onConfigurationChanged; in landscape, hideBars and
     * showBars return at once.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        String typeName = getIntent().getStringExtra(EXTRA_TYPE);
        // Without the extra, the pager opens at page 0.
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);

        if (MediaFragment.TYPE_ALL.equals(typeName)) {
            adapter = new MediaPagerAdapter(getActivity(),
                    MediaRepository.getAllImages());
        } else if (MediaFragment.TYPE_VIDEO.equals(typeName)) {
            adapter = new MediaPagerAdapter(getActivity(),
                    MediaRepository.getVideos());
        } else {
            // Any other type string, including a missing one, is passed to the repository as a
            // folder name.
            adapter = new MediaPagerAdapter(getActivity(),
                    MediaRepository.getImagesInFolder(typeName));
        }

        adapter.setControllerListener(new MediaPagerAdapter.ControllerVisibilityListener() {
            @Override
            public void onControllerShown() {
                showBars();
            }

            @Override
            public void onControllerHidden() {
                hideBars();
            }
        });

        // The tapped argument is ignored; each tap flips the bars according to barsHidden.
        adapter.setClickListener(tapped -> {
            if (barsHidden) {
                showBars();
            } else {
                hideBars();
            }
        });

        mediaPager.setAdapter(adapter);

        // The page listener is attached only after this call, so the first selection never reaches
        // onPageSelected; the adapter position and the title are set by hand here instead.
        mediaPager.setCurrentItem(index);
        adapter.setPosition(index);
        updateTitle();

        mediaPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                adapter.setPosition(position);
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        MediaRepository.getInstance().addListener(mediaListener);
    }

    /**
     * Built with the instance, before onCreate runs, but it reads adapter only when a removal
     * arrives. Only the pager is refreshed here, so the title keeps its old total until the next
     * page change or delete.
     */
    MediaRepository.MediaChangeListener mediaListener = new MediaRepository.MediaChangeListener() {

        @Override
        public void onRemoved(List<MediaItem> mediaItems) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        // The app bar and the status bar get the same half-transparent black, so the media shows
        // through both.
        appBarLayout.setBackgroundColor(getResources().getColor(R.color.half_trans_black));
        statusBar.statusBarColor(R.color.half_trans_black).init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_gallery_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The three chooser actions follow one pattern: the current item's URI from getUri,
            // the wildcard type from getMimeType, and a read grant so the receiving app can open a
            // content URI.
            case R.id.menu_item_use: {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(adapter.getCurrentItem().getUri(), adapter.getCurrentItem().getMimeType());
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "使用"));
                return true;
            }
            case R.id.menu_item_open: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(adapter.getCurrentItem().getUri(), adapter.getCurrentItem().getMimeType());
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "打开"));
                return true;
            }
            case R.id.menu_item_edit: {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setDataAndType(adapter.getCurrentItem().getUri(), adapter.getCurrentItem().getMimeType());
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "编辑"));
                return true;
            }
            case R.id.menu_item_share:
                // Images are shared with 0 and videos with 1; an item that is neither is not
                // shared, but the event still counts as handled.
                if (adapter.getCurrentItem().isImage()) {
                    ShareUtil.share(getActivity(), adapter.getCurrentItem().getFilePath(), 0);
                } else if (adapter.getCurrentItem().isVideo()) {
                    ShareUtil.share(getActivity(), adapter.getCurrentItem().getFilePath(), 1);
                }
                return true;
            case R.id.menu_item_detail: {
                // A null parent is used because the dialog hosts the inflated view itself.
                View detail = getLayoutInflater().inflate(R.layout.dialog_media_detail, null);
                TextView tvPath = detail.findViewById(R.id.tv_path);
                TextView tvMime = detail.findViewById(R.id.tv_mime);
                TextView tvSize = detail.findViewById(R.id.tv_size);
                TextView tvResolution = detail.findViewById(R.id.tv_resolution);
                TextView tvDate = detail.findViewById(R.id.tv_date);

                tvPath.setText(adapter.getCurrentItem().getFilePath());
                tvMime.setText(adapter.getCurrentItem().getMime());
                tvSize.setText(adapter.getCurrentItem().getSizeText());
                tvResolution.setText(adapter.getCurrentItem().getResolution());
                tvDate.setText(adapter.getCurrentItem().getDateTime());

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // A null listener on the positive button means the button only closes the dialog.
                builder.setTitle("详情")
                        .setView(detail)
                        .setPositiveButton("返回", null);

                AlertDialog dialog = builder.create();
                dialog.show();

                return true;
            }
            case R.id.menu_item_delete: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("确认删除？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", (dialog, which) -> {
                            // The delete confirmation removes the current item through the adapter,
                            // then refreshes the "n / total" title.
                            adapter.selectCurrent();
                            updateTitle();
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void hideBars() {
        // In landscape, nothing changes and barsHidden keeps its value, so taps have no visible
        // effect there.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) return;
        mediaPager.setBackgroundColor(Color.WHITE);
        // The translation is negative, so the bar slides up by the toolbar's height; showBars
        // animates it back to 0.
        appBarLayout
                .animate()
                .translationY(-toolbar.getHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(200)
                .start();
        statusBar.hideBar(BarHide.FLAG_HIDE_BAR).init();
        barsHidden = true;
    }

    private void showBars() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) return;

        mediaPager.setBackgroundColor(Color.BLACK);
        appBarLayout
                .animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();
        // FLAG_FULLSCREEN is cleared so that the helper's show flag can bring the status bar back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        statusBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
        barsHidden = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter resumes or pauses whatever plays on the current page, in step with the
        // activity.
        adapter.resumeCurrent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.pauseCurrent();
    }

    @Override
    protected void onDestroy() {
        // After these three calls, repository removals and controller events no longer reach this
        // activity, and the players are released before the base teardown.
        MediaRepository.getInstance().removeListener(mediaListener);
        adapter.setControllerListener(null);
        adapter.releasePlayers();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any orientation that is not landscape, including an undefined one, counts as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        // The adapter gets the new configuration before the base handler runs.
        adapter.applyOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super is never called: back closes the screen only when the adapter reports its current
        // page as locked, and is otherwise ignored here.
        if (adapter.isCurrentLocked()) {
            finish();
        }
    }

    private void updateTitle() {
        // The pager index is zero-based, so index 2 of 10 items shows "3 / 10".
        setTitle((mediaPager.getCurrentItem() + 1) + " / " + adapter.getCount());
    }
}
