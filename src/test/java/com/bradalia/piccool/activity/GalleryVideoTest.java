/*
 * Robolectric tests of the gallery's video pages. Each test writes and indexes some videos plus
 * one picture, opens the gallery at the newest video and inspects that page's PlayerView. The
 * activity controller is driven through pause, resume, stop, destroy and configuration changes.
 * The tests check playback state, the release of each page's player, the nav-bar spacer height,
 * the bars that follow the controller, the volume overlay for right-half drags, and back handling
 * in landscape. open sets both fields, so every test calls it before using them.
 */
package com.bradalia.piccool.activity;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradalia.piccool.MediaFiles;
import com.bradalia.piccool.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;

import static com.bradalia.piccool.activity.GalleryActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryVideoTest {
    /**
     * Controller of the open gallery; open sets it, and turn uses it for configuration changes.
     */
    ActivityController<GalleryActivity> c;
    /**
     * Last file written by open's count-down loop, so it ends as v0: the newest video and the one
     * the gallery opens at.
     */
    File video;

    @Before
    public void setUp() {
        MediaFiles.setUp();
        // A real height above the screen's gives the display a navigation bar.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(600);
    }

    /** Videos v0..v(n-1) (newest first) and a picture; the gallery opened at v0, its page returned. */
    View open(int videos) throws Exception {
        // The timestamp drops by one per index, so with 3 videos v0 gets 1_700_000_000, v1
        // 1_699_999_999 and v2 1_699_999_998, giving pages v0, v1, v2.
        for (int i = videos - 1; i >= 0; i--) video = MediaFiles.write("Movies", "v" + i + ".mp4", 1_700_000_000L - i);
        // The picture is older than every video, so it sorts after them and the videos take pages
        // 0 to n-1.
        MediaFiles.write("Pictures", "a.jpg", 1_500_000_000L);
        MediaFiles.index();
        c = GalleryActivityTest.open(0);
        // The file does not decode: its player's late error would show the controller again.
        while (player(page(0)).getPlayerError() == null) MediaFiles.idle();
        return page(0);
    }

    /**
     * Returns the player attached to a page's PlayerView; the tests expect null once that page's
     * player has been released.
     */
    static Player player(View page) {
        return ((PlayerView) page.findViewById(R.id.video_player_exo_view)).getPlayer();
    }

    @Test
    public void videoPagePlaysWithTheScreenAndIsReleasedOnClose() throws Exception {
        View page = open(1);
        Player player = player(page);
        // The media item's URI is parsed from the plain file path, so the expected value is built
        // the same way.
        assertEquals(Uri.parse(video.getPath()), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
        assertEquals(video.getPath(), glided(page, R.id.video_player_preview));
        // The spacer has a nonzero height in portrait because setUp gave the display a real height
        // above its screen height; the landscape test expects 0.
        assertEquals(48, page.findViewById(R.id.view_nav_bar).getLayoutParams().height);
        c.pause();
        assertFalse(player.getPlayWhenReady());
        c.resume();
        assertTrue(player.getPlayWhenReady());
        // Running the controller through to destroy detaches the player from its view, so
        // player(page) returns null.
        c.pause().stop().destroy();
        assertNull(player(page));
    }

    @Test
    public void pageChangePausesNeighboursAndReleasesDestroyedPage() throws Exception {
        // second is taken before swiping, so the same view is checked once it becomes the current
        // page.
        View first = open(3), second = page(1);
        swipe(1);
        assertFalse(player(first).getPlayWhenReady());
        assertFalse(player(page(2)).getPlayWhenReady());
        assertTrue(player(second).getPlayWhenReady());
        swipe(2);
        assertFalse(player(second).getPlayWhenReady());
        // After two swipes page 0 is destroyed and its player released, while page 1, now only a
        // neighbour, is just paused.
        assertNull(player(first));
    }

    @Test
    public void controllerVisibilityShowsAndHidesBars() throws Exception {
        View page = open(1), topBar = page.findViewById(R.id.video_player_top_bar);
        PlayerView playerView = page.findViewById(R.id.video_player_exo_view);
        // Hiding the controller must hide the bars and the top bar; showing it must bring both
        // back.
        playerView.hideController();
        settle();
        assertFalse(barsShown());
        assertEquals(View.GONE, topBar.getVisibility());
        playerView.showController();
        settle();
        assertTrue(barsShown());
        assertEquals(View.VISIBLE, topBar.getVisibility());
    }

    static void touch(View v, int action, float y) {
        // Touches land at three quarters of the width, inside the right half, where a vertical
        // drag changes volume rather than brightness.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() * 0.75f, y, 0));
    }

    @Test
    public void downwardDragOnRightHalfMutesWithVolumeOverlay() throws Exception {
        View page = open(1), playerView = page.findViewById(R.id.video_player_exo_view);
        View overlay = page.findViewById(R.id.video_player_audio_layout);
        touch(playerView, MotionEvent.ACTION_DOWN, 10);
        // Dragging from y=10 down to the full view height is a downward move over the whole view,
        // enough to take the music stream to zero.
        touch(playerView, MotionEvent.ACTION_MOVE, playerView.getHeight());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(0, ((AudioManager) g.getSystemService(g.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, ((ProgressBar) page.findViewById(R.id.exo_video_audio_pro)).getProgress());
        assertEquals(R.drawable.ic_volume_off_white_48px,
                shadowOf(((ImageView) page.findViewById(R.id.exo_video_audio_img)).getDrawable()).getCreatedFromResId());
        // Lifting the finger hides the volume overlay; the brightness overlay never showed,
        // because the drag was on the right half.
        touch(playerView, MotionEvent.ACTION_UP, playerView.getHeight());
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.video_player_brightness_layout).getVisibility());
    }

    void turn(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        // The real height is set again after the qualifier change, so the display keeps a real
        // height above its screen height, as in setUp.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(600);
        c.configurationChange();
    }

    @Test
    public void landscapeShowsTitleAndBackAsksThePlayer() throws Exception {
        View page = open(1), back = page.findViewById(R.id.video_player_back);
        TextView title = page.findViewById(R.id.video_player_title);
        View navBar = page.findViewById(R.id.view_nav_bar);
        turn("+land");
        assertEquals("v0.mp4", title.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(0, navBar.getLayoutParams().height);
        // In landscape, back does not finish the activity; it requests portrait instead.
        g.onBackPressed();
        assertFalse(g.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, g.getRequestedOrientation());

        turn("+port");
        assertEquals("", title.getText().toString());
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(48, navBar.getLayoutParams().height);
        // Back in portrait finishes the activity.
        g.onBackPressed();
        assertTrue(g.isFinishing());
    }
}
