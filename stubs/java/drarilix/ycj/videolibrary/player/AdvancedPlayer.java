// Stand-in for the video library, written from its callers (PlayerManager, MediaPagerAdapter);
// playback is handed to ExoPlayer.
package drarilix.ycj.videolibrary.player;

import android.app.Activity;

import drarilix.ycj.videolibrary.listener.ControlListener;
import drarilix.ycj.videolibrary.listener.PlayerEventListener;
import drarilix.ycj.videolibrary.listener.PlayerStateListener;
import drarilix.ycj.videolibrary.widget.VideoPlayerView;

/** A BasePlayer that holds the builder's listeners and starts on its own when autoPlay is set. */
public class AdvancedPlayer extends BasePlayer {

    protected PlayerEventListener eventListener;
    protected PlayerStateListener stateListener;
    protected ControlListener controlListener;

    public AdvancedPlayer(Activity activity, DefaultMediaSource mediaSource, VideoPlayerView videoView) {
        super(activity, mediaSource, videoView);
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        this.eventListener = listener;
    }

    public void setPlayerStateListener(PlayerStateListener listener) {
        this.stateListener = listener;
    }

    public void setControlListener(ControlListener listener) {
        this.controlListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        if (player != null)
            player.setPlayWhenReady(autoPlay);
    }
}
