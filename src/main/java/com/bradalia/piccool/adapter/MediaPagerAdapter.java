/*
 * Builds full-screen pages for a media viewer. Each position becomes either a zoomable photo page
 * or a video page with its own player, created in instantiateItem and removed in destroyItem.
 * Three maps keyed by position hold the page view, the nav-bar spacer and the player, and they
 * stay in step because both methods add and remove entries by the same key. The host reports the
 * shown page through setPosition. The playback, back-press, orientation and select methods then
 * act on that position's player and item.
 */
package com.bradalia.piccool.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import drarilix.ycj.videolibrary.listener.OnGestureProgressListener;
import drarilix.ycj.videolibrary.player.PlayerManager;
import drarilix.ycj.videolibrary.player.StandardPlayer;
import drarilix.ycj.videolibrary.widget.VideoPlayerView;

import com.bradalia.piccool.R;
import com.bradalia.piccool.base.glide.GlideLoader;
import com.bradalia.piccool.media.MediaRepository;
import com.bradalia.piccool.media.model.MediaItem;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPagerAdapter extends PagerAdapter{

    /**
     * Stored as passed, without copying, so changes to the caller's list change getCount and what
     * each page loads.
     */
    private List<MediaItem> items;
    private Map<Integer, View> itemViews = new HashMap<>();
    private Map<Integer, View> navBarViews = new HashMap<>();
    /**
     * Only video positions get an entry, and the null checks below rely on image pages having
     * none.
     */
    private Map<Integer, StandardPlayer> players = new HashMap<>();
    private Context context;
    private PageClickListener clickListener;
    private ControllerVisibilityListener controllerListener;

    public interface ControllerVisibilityListener {
        void onControllerShown();
        void onControllerHidden();
    }

    public void setControllerListener(ControllerVisibilityListener listener) {
        this.controllerListener = listener;
    }

    public interface PageClickListener {
        void onPageClick(int position);
    }

    public void setClickListener(PageClickListener listener) {
        this.clickListener = listener;
    }

    public MediaPagerAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages,
        // which also releases and recreates their players.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = null;
        // The image flag is tested first, so an item reporting both flags gets a photo page.
        if (items.get(position).isImage()) {
            // Inflated with no parent, then added to container explicitly at the end.
            itemView = LayoutInflater.from(context).inflate(R.layout.item_pager_image, null);

            PhotoView photoView = itemView.findViewById(R.id.pv_image);

            // The lambda captures this page's position, so a click reports the page's own index
            // whichever page is current.
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onPageClick(position);
                }
            });

            GlideLoader.with(container).load(items.get(position).getFilePath()).into(photoView);

        } else if (items.get(position).isVideo()) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_pager_video, null);

            VideoPlayerView videoPlayer = itemView.findViewById(R.id.player_video);

            View navView = videoPlayer.findViewById(R.id.view_nav_bar);
            // The spacer is sized with ImmersionBar on the hosting Activity, so context must be an Activity
            // or this cast throws.
            navView.getLayoutParams().height = ImmersionBar.getNavigationBarHeight((Activity) context);
            // Saved so applyOrientation can resize this spacer without searching the view again.
            navBarViews.put(position, navView);
            videoPlayer.setShowBack(false);
            videoPlayer.getPreviewImage().setScaleType(ImageView.ScaleType.FIT_CENTER);
            GlideLoader.with(container).load(items.get(position).getFilePath()).into(videoPlayer.getPreviewImage());

            StandardPlayer player = new PlayerManager.PlayerBuilder(1, videoPlayer).setSource(items.get(position).getFilePath()).build();
            PlayerManager.getInstance().setInited(true);

            // Wrap the player's own controller visibility listener so it keeps working alongside ours.
            try {
                // Reads VideoPlayerView's private visibilityListener by reflection, then installs
                // a listener that notifies controllerListener first and calls the saved one
                // afterwards. If reflection fails, the catch prints the stack trace and the page
                // gets no controller callbacks.
                Field field = videoPlayer.getClass().getDeclaredField("visibilityListener");
                field.setAccessible(true);
                PlayerControlView.VisibilityListener visibilityListener = (PlayerControlView.VisibilityListener) field.get(videoPlayer);
                videoPlayer.getPlayerView().setControllerVisibilityListener(visibility -> {
                    if (controllerListener != null) {
                        if (visibility == View.VISIBLE) {
                            controllerListener.onControllerShown();
                        } else {
                            controllerListener.onControllerHidden();
                        }
                    }
                    visibilityListener.onVisibilityChange(visibility);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            player.setGestureEnabled(true);

            final ImageView exo_video_audio_img = videoPlayer.findViewById(R.id.exo_video_audio_img);
            final ProgressBar exo_video_audio_pro = videoPlayer.findViewById(R.id.exo_video_audio_pro);
            final ImageView exo_video_brightness_img = videoPlayer.findViewById(R.id.exo_video_brightness_img);
            final ProgressBar exo_video_brightness_pro = videoPlayer.findViewById(R.id.exo_video_brightness_pro);
            final TextView exo_video_dialog_pro_text = videoPlayer.findViewById(R.id.exo_video_dialog_pro_text);

            // A brightness gesture shows the brightness overlay and copies max and progress into
            // its bar.
            player.setOnGestureBrightnessListener((max, progress) -> {
                videoPlayer.getGestureBrightnessLayout().setVisibility(View.VISIBLE);
                exo_video_brightness_pro.setMax(max);
                exo_video_brightness_img.setImageResource(R.drawable.ic_brightness_6_white_48px);
                exo_video_brightness_pro.setProgress(progress);
            });

            player.setOnGestureProgressListener(new OnGestureProgressListener() {
               @Override
                public void showProgressDialog(long finalPosition, long currentPosition, String currentTimeString, String totalTimeString) {
                    // While the finger moves, only the text changes, showing current and total
                    // time joined by "/".
                    videoPlayer.getGestureProgressLayout().setVisibility(View.VISIBLE);
                    exo_video_dialog_pro_text.setTextColor(Color.WHITE);
                    exo_video_dialog_pro_text.setText(currentTimeString + "/" + totalTimeString);
                }

                @Override
                public void endGestureProgress(long seekToPosition) {
                    // The actual seek happens once, when the drag ends, at the position the
                    // gesture settled on.
                    player.seekTo(seekToPosition);
                }
            });

            player.setOnGestureVolumeListener((max, progress) -> {
                videoPlayer.getGestureAudioLayout().setVisibility(View.VISIBLE);
                exo_video_audio_pro.setMax(max);
                exo_video_audio_pro.setProgress(progress);
                // A volume of 0 picks the muted icon, and any other value picks the speaker icon.
                exo_video_audio_img.setImageResource(progress == 0 ? R.drawable.ic_volume_off_white_48px : R.drawable.ic_volume_up_white_48px);
            });

            // Registered under the page position so setPosition, resumeCurrent and the others can
            // find this player.
            players.put(position, player);
        }

        itemViews.put(position, itemView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes the stored page view, which is the same object that instantiateItem returned for
        // this position.
        container.removeView(itemViews.get(position));
        itemViews.remove(position);
        navBarViews.remove(position);

        // Releases the player before dropping it from the map, so a destroyed video page does not
        // keep its player.
        if (players.get(position) != null) {
            players.get(position).release();
            players.remove(position);
        }

    }

    /**
     * Uses the position last given to setPosition, which is 0 until then.
     */
    public MediaItem getCurrentItem() {
        return items.get(position);
    }

    int position = 0;
    public void setPosition(int position) {
        this.position = position;
        // Pauses only the two neighbours, so moving to 5 pauses the players at 4 and 6. The new
        // page's own player is not started here, which is left to resumeCurrent.
        if (players.get(position - 1) != null){
            players.get(position - 1).setStartOrPause(false);
        }
        if (players.get(position + 1) != null){
            players.get(position + 1).setStartOrPause(false);
        }
    }

    public void resumeCurrent() {
        // Plays only when the current page has a player and its item is a video, and does nothing
        // for image pages.
        if (players.get(position) != null && items.get(position).isVideo()){
            players.get(position).setStartOrPause(true);
        }
    }

    public void pauseCurrent() {
        if (players.get(position) != null && items.get(position).isVideo()){
            players.get(position).setStartOrPause(false);
        }
    }

    /**
     * Releases every player still in the map without removing the entries.
     */
    public void releasePlayers() {
        for (StandardPlayer player : players.values()) {
            player.release();
        }
    }

    public boolean isCurrentLocked() {
        // On a video page this returns the player's onBackPressed result, and on any other page it
        // returns true.
        return players.get(position) != null && items.get(position).isVideo() ? players.get(position).onBackPressed() : true;
    }

    public void applyOrientation(Configuration newConfig) {
        if (players.get(position) != null && items.get(position).isVideo()) {
            // Landscape shows the title and back button and collapses the nav-bar spacer to zero
            // height. Portrait clears the title, hides the back button and restores the spacer to
            // the navigation bar height.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                VideoPlayerView videoPlayer = itemViews.get(position).findViewById(R.id.player_video);
                videoPlayer.setTitle(items.get(position).getDisplayName());
                videoPlayer.setShowBack(true);
                navBarViews.get(position).getLayoutParams().height = 0;
            } else {
                VideoPlayerView videoPlayer = itemViews.get(position).findViewById(R.id.player_video);
                videoPlayer.setTitle("");
                videoPlayer.setShowBack(false);
                navBarViews.get(position).getLayoutParams().height = ImmersionBar.getNavigationBarHeight((Activity) context);
            }
            // The player receives the new configuration only after the page layout has been
            // adjusted.
            players.get(position).onConfigurationChanged(newConfig);
        }
    }

    public void selectCurrent() {
        MediaItem item = items.get(position);
        // Passes the current item to the repository's removeImage and does not change this
        // adapter's own list.
        MediaRepository.getInstance().removeImage(item);
    }

}
