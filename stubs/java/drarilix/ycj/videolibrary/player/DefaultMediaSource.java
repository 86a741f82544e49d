// Stand-in for the video library, written from its callers (PlayerManager, MediaPagerAdapter);
// playback is handed to ExoPlayer.
package drarilix.ycj.videolibrary.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;

import drarilix.ycj.videolibrary.listener.PlayerConfig;

/** Holds what to play; the player reads it back as an ExoPlayer MediaItem. */
public class DefaultMediaSource {

    private Uri mediaUri;

    /** Nothing here needs the context or a config; the constructor is the one PlayerManager calls. */
    public DefaultMediaSource(Context context, PlayerConfig config) {
    }

    public void setMediaUri(Uri uri) {
        this.mediaUri = uri;
    }

    public MediaItem getMediaItem() {
        return MediaItem.fromUri(mediaUri);
    }
}
