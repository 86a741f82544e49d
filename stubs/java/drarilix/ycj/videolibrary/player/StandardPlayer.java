// Stand-in for the video library, written from its callers (PlayerManager, MediaPagerAdapter);
// playback is handed to ExoPlayer.
package drarilix.ycj.videolibrary.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.Locale;

import drarilix.ycj.videolibrary.listener.OnGestureBrightnessListener;
import drarilix.ycj.videolibrary.listener.OnGestureProgressListener;
import drarilix.ycj.videolibrary.listener.OnGestureVolumeListener;
import drarilix.ycj.videolibrary.widget.VideoPlayerView;

/**
 * The full-screen-capable player (type 1): play/pause, seek, back handling and, when enabled,
 * drag gestures on the video: vertical on the left half for brightness, on the right half for
 * volume, horizontal for the playback position.
 */
public class StandardPlayer extends AdvancedPlayer {

    private static final int NONE = 0, BRIGHTNESS = 1, VOLUME = 2, PROGRESS = 3;

    private OnGestureBrightnessListener brightnessListener;
    private OnGestureVolumeListener volumeListener;
    private OnGestureProgressListener progressListener;
    private final AudioManager audioManager;
    private final StringBuilder timeBuilder = new StringBuilder();
    private final Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    private int orientation;

    private int gesture = NONE;
    private float downX, downY;
    private float startBrightness;
    private int startVolume;
    private long startPosition, seekTarget;

    public StandardPlayer(Activity activity, DefaultMediaSource mediaSource, VideoPlayerView videoView) {
        super(activity, mediaSource, videoView);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        orientation = activity.getResources().getConfiguration().orientation;
    }

    public void setGestureEnabled(boolean enabled) {
        videoView.getPlayerView().setOnTouchListener(enabled ? this::onGestureTouch : null);
    }

    public void setOnGestureBrightnessListener(OnGestureBrightnessListener listener) {
        this.brightnessListener = listener;
    }

    public void setOnGestureVolumeListener(OnGestureVolumeListener listener) {
        this.volumeListener = listener;
    }

    public void setOnGestureProgressListener(OnGestureProgressListener listener) {
        this.progressListener = listener;
    }

    /** true plays, false pauses. */
    public void setStartOrPause(boolean play) {
        if (player != null)
            player.setPlayWhenReady(play);
    }

    public void seekTo(long positionMs) {
        if (player != null)
            player.seekTo(positionMs);
    }

    /** true when the screen may close; in landscape it first asks the activity for portrait. */
    public boolean onBackPressed() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientation = Configuration.ORIENTATION_PORTRAIT;
            return false;
        }
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
    }

    /**
     * A tap is left to PlayerView (it toggles the controller). A horizontal drag needs the paging
     * slop, so a ViewPager around the view still takes plain horizontal swipes first.
     */
    private boolean onGestureTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                gesture = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (gesture == NONE) {
                    ViewConfiguration vc = ViewConfiguration.get(v.getContext());
                    if (Math.abs(dy) > vc.getScaledTouchSlop())
                        startGesture(downX < v.getWidth() / 2f ? BRIGHTNESS : VOLUME);
                    else if (Math.abs(dx) > vc.getScaledPagingTouchSlop())
                        startGesture(PROGRESS);
                    else
                        return false;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveGesture(dx / v.getWidth(), -dy / v.getHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gesture == NONE)
                    return false;
                if (gesture == PROGRESS && progressListener != null)
                    progressListener.endGestureProgress(seekTarget);
                gesture = NONE;
                videoView.hideGestureViews();
                return true;
            default:
                return gesture != NONE;
        }
    }

    private void startGesture(int type) {
        gesture = type;
        if (type == BRIGHTNESS) {
            float current = activity.getWindow().getAttributes().screenBrightness;
            startBrightness = current >= 0 ? current : Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        } else if (type == VOLUME) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            startPosition = player.getCurrentPosition();
            seekTarget = startPosition;
        }
    }

    /** fx: horizontal drag as a fraction of the width; fy: upward drag as a fraction of the height. */
    private void moveGesture(float fx, float fy) {
        if (gesture == BRIGHTNESS) {
            float brightness = Math.max(0.01f, Math.min(1f, startBrightness + fy));
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = brightness;
            activity.getWindow().setAttributes(params);
            if (brightnessListener != null)
                brightnessListener.setBrightnessPosition(100, (int) (brightness * 100));
        } else if (gesture == VOLUME) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = Math.max(0, Math.min(max, startVolume + Math.round(fy * max)));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            if (volumeListener != null)
                volumeListener.setVolumePosition(max, volume);
        } else if (gesture == PROGRESS) {
            long duration = Math.max(0, player.getDuration());
            seekTarget = Math.max(0, Math.min(duration, startPosition + (long) (fx * duration)));
            if (progressListener != null)
                progressListener.showProgressDialog(seekTarget, duration,
                        Util.getStringForTime(timeBuilder, timeFormatter, seekTarget),
                        Util.getStringForTime(timeBuilder, timeFormatter, duration));
        }
    }
}
