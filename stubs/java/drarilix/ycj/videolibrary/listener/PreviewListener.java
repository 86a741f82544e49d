// Stand-in for the video library, written from its callers (PlayerManager, MediaPagerAdapter);
// playback is handed to ExoPlayer.
package drarilix.ycj.videolibrary.listener;

import android.widget.ImageView;

public interface PreviewListener {
    void showPreview(ImageView previewImage);
}
