// Stand-in for the video library, written from its callers (PlayerManager, MediaPagerAdapter);
// playback is handed to ExoPlayer.
package drarilix.ycj.videolibrary.player;

import android.app.Activity;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import drarilix.ycj.videolibrary.listener.PlaybackListener;
import drarilix.ycj.videolibrary.listener.PlayerCallback;
import drarilix.ycj.videolibrary.widget.VideoPlayerView;

/** A SimpleExoPlayer shown in the view's PlayerView, prepared with the media source's item. */
public class BasePlayer {

    protected final Activity activity;
    protected final VideoPlayerView videoView;
    protected SimpleExoPlayer player;

    public BasePlayer(Activity activity, DefaultMediaSource mediaSource, VideoPlayerView videoView) {
        this.activity = activity;
        this.videoView = videoView;
        player = new SimpleExoPlayer.Builder(activity).build();
        videoView.getPlayerView().setPlayer(player);
        // The preview image covers the video until its first frame is drawn.
        player.addListener(new Player.Listener() {
            @Override
            public void onRenderedFirstFrame() {
                videoView.getPreviewImage().setVisibility(View.GONE);
            }
        });
        player.setMediaItem(mediaSource.getMediaItem());
        player.prepare();
    }

    /** PlayerManager's builder never sets a selector or adds callbacks or listeners. */
    public void setTrackSelector(TrackSelector trackSelector) {
    }

    public void addPlayerCallback(PlayerCallback callback) {
    }

    public void addPlaybackListener(PlaybackListener listener) {
    }

    public void setStartPosition(int windowIndex, long positionMs) {
        player.seekTo(windowIndex, positionMs);
    }

    public void setPosition(long positionMs) {
        player.seekTo(positionMs);
    }

    /** Taps on the video reach this listener (after PlayerView toggles its controller); null is ignored. */
    public void setOnClickListener(View.OnClickListener listener) {
        if (listener != null)
            videoView.getPlayerView().setOnClickListener(listener);
    }

    public void release() {
        if (player != null) {
            videoView.getPlayerView().setPlayer(null);
            player.release();
            player = null;
        }
    }

    /** The ExoPlayer, null after release(). */
    public SimpleExoPlayer getPlayer() {
        return player;
    }
}
