/*
 * Holds one process-wide AdvancedPlayer and builds players through PlayerBuilder. The builder
 * collects the view, listeners and start position. It creates the media source once, taking
 * WholeMediaSource by reflection when that class can be built and DefaultMediaSource otherwise.
 * build() then creates a BasePlayer, StandardPlayer or AdvancedPlayer depending on playerType.
 */
package drarilix.ycj.videolibrary.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import drarilix.ycj.videolibrary.listener.ControlListener;
import drarilix.ycj.videolibrary.listener.PlaybackListener;
import drarilix.ycj.videolibrary.listener.PlayerCallback;
import drarilix.ycj.videolibrary.listener.PlayerConfig;
import drarilix.ycj.videolibrary.listener.PlayerEventListener;
import drarilix.ycj.videolibrary.listener.PlayerStateListener;
import drarilix.ycj.videolibrary.listener.PreviewListener;
import drarilix.ycj.videolibrary.util.ContextUtils;
import drarilix.ycj.videolibrary.widget.VideoPlayerView;

import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * @Description 管理播放器实例
 */
public class PlayerManager {

    private AdvancedPlayer player;
    private boolean inited = false;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class, and so the instance, is initialised by the JVM on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        static PlayerManager instance = new PlayerManager();
    }

    public void setPlayer(@NonNull AdvancedPlayer player) {
        // The old player is released only when the new one's toString differs. When none is held,
        // releasePlayer does nothing. If the same player is passed again, it is kept without being
        // released.
        if (this.player == null || !player.toString().equals(this.player.toString()))
            releasePlayer();
        this.player = player;
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public @Nullable AdvancedPlayer getPlayer() {
        // A held player whose underlying getPlayer() returns null is reported as absent.
        return player != null && player.getPlayer() != null ? player : null;
    }

    boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public static class PlayerBuilder {
        private int playerType = 0;//播放器类型
        private boolean autoPlay = true;//是否自动播放
        private long positionMs;//播放进度
        /**
         * -1 means no start window was set, and build then seeks within the current window only.
         */
        private int startWindow = -1;
        private final CopyOnWriteArraySet<PlaybackListener> playerListeners;//播放监听
        private final CopyOnWriteArraySet<PlayerCallback> videoListeners;//视频监听
        private Activity activity;
        private TrackSelector trackSelector;
        private VideoPlayerView playerView;
        private PreviewListener previewListener;
        private View.OnClickListener clickListener;
        private PlayerEventListener eventListener;
        private PlayerStateListener stateListener;
        private ControlListener playerListener;
        private PlayerConfig config;

        private DefaultMediaSource mediaSource;

        public PlayerBuilder(int playerType, @NonNull VideoPlayerView playerView) {
            this.activity = ContextUtils.getActivity(playerView.getContext());
            this.playerView = playerView;
            this.playerType = playerType;
            videoListeners = new CopyOnWriteArraySet<>();
            playerListeners = new CopyOnWriteArraySet<>();
        }

        /**
         * The media source is created only once, by the first setSource or build call, using the
         * config held at that moment. If WholeMediaSource cannot be loaded, or has no (Context,
         * PlayerConfig) constructor, or its constructor throws, DefaultMediaSource is used
         * instead.
         */
        private void ensureMediaSource() {
            if (mediaSource == null) {
                try {
                    mediaSource = (DefaultMediaSource) Class
                            .forName("drarilix.ycj.videolibrary.whole.WholeMediaSource")
                            .getConstructor(Context.class, PlayerConfig.class).newInstance(activity, config);
                } catch (Exception e) {
                    mediaSource = new DefaultMediaSource(activity, config);
                }
            }
        }

        //设置播放地址
        public PlayerBuilder setSource(@NonNull String source) {
            return setSource(Uri.parse(source));
        }

        //设置播放地址
        public PlayerBuilder setSource(@NonNull Uri uri) {
            ensureMediaSource();
            mediaSource.setMediaUri(uri);
            return this;
        }

        public <T extends BasePlayer> T build() {
            ensureMediaSource();
            // The preview image is handed to the listener before the player is built.
            if (previewListener != null)
                previewListener.showPreview(playerView.getPreviewImage());
            BasePlayer player;
            // Type 1 builds a StandardPlayer and type 2 an AdvancedPlayer, each given the event,
            // state and control listeners and autoPlay. Any other value builds a plain BasePlayer
            // without them.
            switch (playerType) {
                case 1:
                    StandardPlayer fullPlayer = new StandardPlayer(activity, mediaSource, playerView);
                    fullPlayer.setPlayerEventListener(eventListener);
                    fullPlayer.setPlayerStateListener(stateListener);
                    fullPlayer.setControlListener(playerListener);
                    fullPlayer.setAutoPlay(autoPlay);
                    player = fullPlayer;
                    break;
                case 2:
                    AdvancedPlayer advancedPlayer = new AdvancedPlayer(activity, mediaSource, playerView);
                    advancedPlayer.setPlayerEventListener(eventListener);
                    advancedPlayer.setPlayerStateListener(stateListener);
                    advancedPlayer.setControlListener(playerListener);
                    advancedPlayer.setAutoPlay(autoPlay);
                    player = advancedPlayer;
                    break;
                default:
                    player = new BasePlayer(activity, mediaSource, playerView);
                    break;
            }
            player.setTrackSelector(trackSelector);
            for (PlayerCallback playerCallback : videoListeners)
                player.addPlayerCallback(playerCallback);
            for (PlaybackListener playerListener : playerListeners)
                player.addPlaybackListener(playerListener);
            // With a start window, the player seeks to positionMs in that window. Otherwise
            // positionMs applies to the current window.
            if (startWindow != -1) {
                player.setStartPosition(startWindow, positionMs);
            } else
                player.setPosition(positionMs);
            player.setOnClickListener(clickListener);
            // The cast is unchecked, so the caller chooses T. If T does not match the built type,
            // a ClassCastException is thrown at the caller's assignment, not here.
            return (T) player;
        }
    }

}
