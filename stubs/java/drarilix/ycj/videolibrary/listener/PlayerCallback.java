// Stand-in for the video library, written from its callers (PlayerManager, MediaPagerAdapter);
// playback is handed to ExoPlayer.
package drarilix.ycj.videolibrary.listener;

public interface PlayerCallback {
}
