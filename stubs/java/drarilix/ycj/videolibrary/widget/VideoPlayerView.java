// Stand-in for the video library, written from its callers (PlayerManager, MediaPagerAdapter);
// playback is handed to ExoPlayer.
package drarilix.ycj.videolibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import drarilix.ycj.videolibrary.R;
import drarilix.ycj.videolibrary.util.ContextUtils;

/**
 * ExoPlayer's PlayerView with a preview image, a top bar (back, title) that shows and hides with
 * the controller, a navigation bar spacer and the brightness, volume and progress gesture overlays.
 */
public class VideoPlayerView extends FrameLayout {

    private final PlayerView playerView;
    private final ImageView previewImage;
    private final View topBar;
    private final View backButton;
    private final TextView titleView;
    private final View brightnessLayout;
    private final View audioLayout;
    private final View progressLayout;
    /** The controller's visibility listener; it shows and hides the top bar with the controller. */
    private final PlayerControlView.VisibilityListener visibilityListener;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_player_view, this, true);
        playerView = findViewById(R.id.video_player_exo_view);
        previewImage = findViewById(R.id.video_player_preview);
        topBar = findViewById(R.id.video_player_top_bar);
        backButton = findViewById(R.id.video_player_back);
        titleView = findViewById(R.id.video_player_title);
        brightnessLayout = findViewById(R.id.video_player_brightness_layout);
        audioLayout = findViewById(R.id.video_player_audio_layout);
        progressLayout = findViewById(R.id.video_player_progress_layout);

        visibilityListener = visibility -> topBar.setVisibility(visibility);
        playerView.setControllerVisibilityListener(visibilityListener);
        backButton.setOnClickListener(v -> {
            Activity activity = ContextUtils.getActivity(getContext());
            if (activity != null)
                activity.onBackPressed();
        });
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public ImageView getPreviewImage() {
        return previewImage;
    }

    public void setShowBack(boolean show) {
        backButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public View getGestureBrightnessLayout() {
        return brightnessLayout;
    }

    public View getGestureAudioLayout() {
        return audioLayout;
    }

    public View getGestureProgressLayout() {
        return progressLayout;
    }

    /** Hides the three gesture overlays. */
    public void hideGestureViews() {
        brightnessLayout.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }
}
