// Stand-in for the video library, written from its callers (PlayerManager, MediaPagerAdapter);
// playback is handed to ExoPlayer.
package drarilix.ycj.videolibrary.listener;

public interface OnGestureProgressListener {
    /** A horizontal drag is under way: the position it would seek to, the duration, both as text. */
    void showProgressDialog(long seekTimePosition, long duration, String seekTime, String totalTime);

    /** The drag ended: seek to this position. */
    void endGestureProgress(long position);
}
