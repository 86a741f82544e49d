// Stand-in for the video library, written from its callers (PlayerManager, MediaPagerAdapter);
// playback is handed to ExoPlayer.
package drarilix.ycj.videolibrary.player;

import android.app.Activity;

import drarilix.ycj.videolibrary.listener.ControlListener;
import drarilix.ycj.videolibrary.listener.PlayerEventListener;
import drarilix.ycj.videolibrary.listener.PlayerStateListener;
import drarilix.ycj.videolibrary.widget.VideoPlayerView;

/** A BasePlayer that starts on its own when autoPlay is set; the builder passes no listeners. */
public class AdvancedPlayer extends BasePlayer {

    public AdvancedPlayer(Activity activity, DefaultMediaSource mediaSource, VideoPlayerView videoView) {
        super(activity, mediaSource, videoView);
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
    }

    public void setPlayerStateListener(PlayerStateListener listener) {
    }

    public void setControlListener(ControlListener listener) {
    }

    public void setAutoPlay(boolean autoPlay) {
        player.setPlayWhenReady(autoPlay);
    }
}
