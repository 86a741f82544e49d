// Stand-in for the video library, written from its callers (PlayerManager, MediaPagerAdapter);
// playback is handed to ExoPlayer.
package drarilix.ycj.videolibrary.player;

import android.app.Activity;
import android.view.View;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import drarilix.ycj.videolibrary.listener.PlaybackListener;
import drarilix.ycj.videolibrary.listener.PlayerCallback;
import drarilix.ycj.videolibrary.widget.VideoPlayerView;

/** A SimpleExoPlayer shown in the view's PlayerView, prepared with the media source's item. */
public class BasePlayer {

    protected final Activity activity;
    protected final DefaultMediaSource mediaSource;
    protected final VideoPlayerView videoView;
    protected SimpleExoPlayer player;
    protected final Set<PlayerCallback> playerCallbacks = new CopyOnWriteArraySet<>();
    protected final Set<PlaybackListener> playbackListeners = new CopyOnWriteArraySet<>();

    public BasePlayer(Activity activity, DefaultMediaSource mediaSource, VideoPlayerView videoView) {
        this.activity = activity;
        this.mediaSource = mediaSource;
        this.videoView = videoView;
        attach(new SimpleExoPlayer.Builder(activity).build());
    }

    private void attach(SimpleExoPlayer exoPlayer) {
        player = exoPlayer;
        videoView.getPlayerView().setPlayer(exoPlayer);
        // The preview image covers the video until its first frame is drawn.
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onRenderedFirstFrame() {
                videoView.getPreviewImage().setVisibility(View.GONE);
            }
        });
        MediaItem item = mediaSource.getMediaItem();
        if (item != null) {
            exoPlayer.setMediaItem(item);
            exoPlayer.prepare();
        }
    }

    /** A selector can only be given to a player as it is built, so a non-null one rebuilds the player. */
    public void setTrackSelector(TrackSelector trackSelector) {
        if (trackSelector == null || player == null)
            return;
        long position = player.getCurrentPosition();
        boolean playWhenReady = player.getPlayWhenReady();
        player.release();
        attach(new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build());
        player.seekTo(position);
        player.setPlayWhenReady(playWhenReady);
    }

    public void addPlayerCallback(PlayerCallback callback) {
        playerCallbacks.add(callback);
    }

    public void addPlaybackListener(PlaybackListener listener) {
        playbackListeners.add(listener);
    }

    public void setStartPosition(int windowIndex, long positionMs) {
        if (player != null)
            player.seekTo(windowIndex, positionMs);
    }

    public void setPosition(long positionMs) {
        if (player != null)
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
