/*
 * Robolectric tests of the main screen. Each test writes files into media folders, indexes them,
 * starts MainActivity and calls MediaFiles.idle before reading the media grid. They check
 * newest-first order with video badges and date section names, paged loading with a smaller page
 * size, and the path taken when storage permission is refused. They also check drawer navigation
 * between the all, folder and video sections, and the settings and about screens. Drawer checks go
 * through settle, which alternates main-looper time with drawing the decor view so the drawer
 * animation advances.
 */
package com.bradalia.piccool.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.bradalia.piccool.MediaFiles;
import com.bradalia.piccool.R;
import com.bradalia.piccool.adapter.MediaAdapter;
import com.bradalia.piccool.fragment.MediaFolderFragment;
import com.bradalia.piccool.media.MediaRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        MediaFiles.setUp();
    }

    @Test
    public void startShowsAllMediaNewestFirstWithVideoIcon() throws Exception {
        File old = MediaFiles.write("Pictures", "old.jpg", 1_500_000_000L);
        File video = MediaFiles.write("Movies", "clip.mp4", 1_600_000_000L);
        File newest = MediaFiles.write("Pictures", "new.png", 1_700_000_000L);
        MediaFiles.index();

        RecyclerView grid = start();
        // The all-media grid uses three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Order follows modification time, newest first, not folder or write order.
        assertEquals(Arrays.asList(newest.getPath(), video.getPath(), old.getPath()), MediaFiles.shown(grid));
        // Child 0 is the png picture, so its video badge is hidden; child 1 is the mp4, so its
        // badge shows.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.icon_video).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.icon_video).getVisibility());
        // The section name at position 1 is the video's modification day, formatted yyyy-MM-dd in
        // the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(video.lastModified())),
                ((MediaAdapter) grid.getAdapter()).getSectionName(1));
    }

    @Test
    public void pagedLoadShowsEveryFileOnceAtAndPastPageSize() throws Exception {
        // pageSize is static and shared by all tests, so finally restores it to 30 even when an
        // assertion fails.
        MediaRepository.pageSize = 2;
        try {
            File c = MediaFiles.write("Pictures", "c.jpg", 3);
            File b = MediaFiles.write("Pictures", "b.jpg", 2);
            MediaFiles.index();
            // Two files with a page size of 2 must each appear once: a page that is exactly full
            // must neither repeat nor drop items.
            assertEquals(Arrays.asList(c.getPath(), b.getPath()), MediaFiles.shown(start()));
            File a = MediaFiles.write("Pictures", "a.jpg", 1);
            File gone = MediaFiles.write("Pictures", "gone.jpg", 0);
            MediaFiles.index();
            // gone is deleted after indexing, so the index still lists it; the four rows span two
            // pages of 2, and the load must skip the missing file, leaving c, b, a.
            gone.delete();
            assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), MediaFiles.shown(start()));
            // The first folder counts 3, so the missing file is not counted there either.
            assertEquals(3, MediaRepository.getFolderList(false).get(0).getSize());
        } finally {
            MediaRepository.pageSize = 30;
        }
    }

    @Test
    public void refusedStorageToastsAndShowsNoGridUntilGranted() throws Exception {
        File pic = MediaFiles.write("Pictures", "a.jpg", 1_500_000_000L);
        MediaFiles.index();
        // With write storage denied, MainActivity requests it during setup, and
        // getLastRequestedPermission captures that request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();

        // The result is passed back by hand, using the captured request code and permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        MediaFiles.idle();
        // The toast text contains the name of the refused permission.
        assertEquals("权限android.permission.WRITE_EXTERNAL_STORAGE申请失败", ShadowToast.getTextOfLatestToast());
        // No grid is shown while permission is refused, yet the drawer still opens.
        assertNull(activity.findViewById(R.id.rv_media));
        clickNavIcon(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        // Granting later through the same request loads the grid with the indexed picture.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        MediaFiles.idle();
        assertEquals(Collections.singletonList(pic.getPath()), MediaFiles.shown(activity.findViewById(R.id.rv_media)));
    }

    @Test
    public void drawerSwitchesSectionsAndOpensScreens() throws Exception {
        MediaFiles.write("Pictures", "a.jpg", 1_600_000_000L);
        File video = MediaFiles.write("Movies", "b.mp4", 1_500_000_000L);
        MediaFiles.index();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaFiles.idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The all-media fragment is looked up by its "all" tag before navigating, so its hidden or
        // visible state can be followed.
        Fragment all = fm.findFragmentByTag("all");

        clickNavIcon(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Picking a drawer item closes the drawer and shows the folder fragment while hiding the
        // current section.
        click(activity, R.id.nav_gallery);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(fm.findFragmentByTag(MediaFolderFragment.TAG).isVisible());
        assertTrue(all.isHidden());
        click(activity, R.id.nav_video);
        assertTrue(fm.findFragmentByTag(MediaFolderFragment.TAG).isHidden());
        // The video section lists only the mp4, not the picture.
        RecyclerView videos = fm.findFragmentByTag("video").getView().findViewById(R.id.rv_media);
        assertEquals(Collections.singletonList(video.getPath()), MediaFiles.shown(videos));
        click(activity, R.id.nav_camera);
        assertTrue(fm.findFragmentByTag("video").isHidden());
        assertTrue(all.isVisible());

        // Two nav-icon clicks open and then close the drawer; picking the already shown camera
        // item also closes it.
        clickNavIcon(activity);
        clickNavIcon(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        clickNavIcon(activity);
        click(activity, R.id.nav_camera);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // The settings and about buttons each start their own activity; the settings menu item
        // starts settings as well.
        click(activity, R.id.btn_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.btn_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.btn_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds MainActivity through setup, waits for the media load, and returns the all-media grid.
     */
    private static RecyclerView start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaFiles.idle();
        return activity.findViewById(R.id.rv_media);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle(activity);
    }

    // The drawer slides only as it is drawn.
    private static void settle(MainActivity activity) {
        // Ten rounds of 100 ms give the drawer one second of looper time, each followed by a draw
        // of the decor view.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }

    private static void clickNavIcon(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button is found as an ImageButton child of the toolbar; every such child
        // is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Settling lets the drawer finish sliding before its state is checked.
        settle(activity);
    }
}
