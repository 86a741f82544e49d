// Stand-in for the video library, written from its callers (PlayerManager, MediaPagerAdapter);
// playback is handed to ExoPlayer.
package drarilix.ycj.videolibrary.listener;

/** Player options; the callers pass none, so it carries none. */
public class PlayerConfig {
}
