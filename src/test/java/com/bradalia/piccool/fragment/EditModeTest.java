/*
 * Robolectric tests of edit mode in the media and folder grids. A long press enters edit mode and
 * taps toggle selection. The toolbar menu selects all, or deletes after a confirmation dialog. The
 * arrow, a back press or a deletion leaves edit mode. start indexes the files and builds
 * MainActivity, storing activity and toolbar for the helpers, so it must run before open, press,
 * menu, delete or arrow. Selection is read as a string of 1s and 0s, and the arrow progress of the
 * drawer icon shows whether edit mode is on.
 */
package com.bradalia.piccool.fragment;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bradalia.piccool.MediaFiles;
import com.bradalia.piccool.R;
import com.bradalia.piccool.activity.MainActivity;
import com.bradalia.piccool.media.MediaRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
    private MainActivity activity;
    private Toolbar toolbar;

    @Before
    public void setUp() {
        MediaFiles.setUp();
    }

    private RecyclerView start() {
        MediaFiles.index();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        toolbar = activity.findViewById(R.id.toolbar);
        MediaFiles.idle();
        return activity.findViewById(R.id.rv_media);
    }

    /**
     * Clicking a drawer item shows its section, and that section's grid is found through its
     * fragment tag.
     */
    private RecyclerView open(int nav, String tag) {
        activity.findViewById(nav).performClick();
        MediaFiles.idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rv_media);
    }

    private void press(RecyclerView grid, int i, boolean lng) {
        View cell = grid.getChildAt(i);
        if (lng) cell.performLongClick(); else cell.performClick();
        MediaFiles.idle();
    }

    private void menu(int id) {
        toolbar.getMenu().performIdentifierAction(id, 0);
        MediaFiles.idle();
    }

    /**
     * One character per child in layout order: 1 when its selection mark is visible, else 0, so
     * "101" means the first and third are selected.
     */
    private String selected(RecyclerView grid) {
        String s = "";
        for (int i = 0; i < grid.getChildCount(); i++)
            s += grid.getChildAt(i).findViewById(R.id.iv_select).getVisibility() == View.VISIBLE ? 1 : 0;
        return s;
    }

    /**
     * Opens the delete confirmation from the menu, checks its message, which carries the selected
     * count, and presses the given button.
     */
    private void delete(String message, int button) {
        menu(R.id.menu_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        MediaFiles.idle();
    }

    /**
     * Progress 1 draws the icon as a back arrow and 0 as the drawer icon; the tests use it to tell
     * edit mode from normal mode.
     */
    private float arrow() {
        return ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getProgress();
    }

    @Test
    public void mediaEditModeSelectsDeletesAndLeaves() throws Exception {
        File a = MediaFiles.write("Pictures", "a.jpg", 1_500_000_000L);
        File b = MediaFiles.write("Pictures", "b.jpg", 1_600_000_000L);
        File c = MediaFiles.write("Movies", "c.mp4", 1_700_000_000L);
        // The video grid is opened once so its item count can later show that deletions reach
        // other sections; then the all section is shown again.
        RecyclerView grid = start(), videos = open(R.id.nav_video, MediaFragment.TYPE_VIDEO);
        open(R.id.nav_camera, MediaFragment.TYPE_ALL);
        // A long press enters edit mode with the pressed cell selected and turns the icon into an
        // arrow.
        press(grid, 0, true);
        assertEquals("100", selected(grid));
        assertEquals("全选", toolbar.getMenu().findItem(R.id.menu_select_all).getTitle());
        assertEquals(1f, arrow(), 0);
        // In edit mode a tap toggles selection instead of opening the gallery: selecting cell 1
        // and deselecting cell 0 gives "010", and no activity starts.
        press(grid, 1, false);
        press(grid, 0, false);
        assertEquals("010", selected(grid));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With some cells selected, select all selects every cell; pressed again with all
        // selected, it clears them.
        menu(R.id.menu_select_all);
        assertEquals("111", selected(grid));
        menu(R.id.menu_select_all);
        assertEquals("000", selected(grid));
        // The grid is newest first (c, b, a), so cells 0 and 2 are c.mp4 and a.jpg.
        press(grid, 0, false);
        press(grid, 2, false);
        // Cancelling the dialog keeps both files; confirming deletes them.
        delete("确认删除2个媒体？", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(c.exists() && a.exists());
        delete("确认删除2个媒体？", DialogInterface.BUTTON_POSITIVE);
        assertFalse(c.exists() || a.exists());
        // Only b remains, the video section is empty, and edit mode has ended with the icon back
        // to the drawer.
        assertEquals(Collections.singletonList(b.getPath()), MediaFiles.shown(grid));
        assertEquals(0, videos.getAdapter().getItemCount());
        assertEquals(1, MediaRepository.getAllImages().size());
        assertTrue(MediaRepository.getVideos().isEmpty());
        assertEquals(0f, arrow(), 0);
        assertNull(toolbar.getMenu().findItem(R.id.menu_select_all));
        // Switching sections after a long press leaves edit mode: back in the all grid nothing is
        // selected, and a tap opens the gallery.
        press(grid, 0, true);
        RecyclerView folders = open(R.id.nav_gallery, MediaFolderFragment.TAG);
        assertEquals(1, folders.getChildCount());
        assertEquals("1个媒体", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_size)).getText().toString());
        open(R.id.nav_camera, MediaFragment.TYPE_ALL);
        assertEquals("0", selected(grid));
        press(grid, 0, false);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Enters edit mode again, then leaves it with the arrow, read by reflection from
        // mNavButtonView.
        press(grid, 0, true);
        ((View) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
        MediaFiles.idle();
        assertEquals("0", selected(grid));
        press(grid, 0, true);
        // The first back press only leaves edit mode; the second finishes the activity.
        activity.onBackPressed();
        MediaFiles.idle();
        assertEquals("0", selected(grid));
        assertEquals(0f, arrow(), 0);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void folderEditModeDeletesFoldersFiles() throws Exception {
        File a = MediaFiles.write("Pictures", "a.jpg", 1_500_000_000L);
        File b = MediaFiles.write("Pictures", "b.jpg", 1_600_000_000L);
        File c = MediaFiles.write("Movies", "c.mp4", 1_700_000_000L);
        File d = MediaFiles.write("DCIM/Camera", "d.jpg", 1_400_000_000L);
        RecyclerView all = start(), folders = open(R.id.nav_gallery, MediaFolderFragment.TAG);
        // This long press is followed by a section switch, which must drop the selection before
        // the folders return.
        press(folders, 1, true);
        open(R.id.nav_camera, MediaFragment.TYPE_ALL);
        open(R.id.nav_gallery, MediaFolderFragment.TAG);
        press(folders, 0, true);
        // Only cell 0, the Camera folder with one file, counts as selected, so the earlier
        // selection was dropped; the dialog is cancelled.
        delete("确认删除1个媒体？", DialogInterface.BUTTON_NEGATIVE);
        menu(R.id.menu_select_all);
        assertEquals("111", selected(folders));
        menu(R.id.menu_select_all);
        assertEquals("000", selected(folders));
        // Cells 1 and 2 are the Pictures and Movies folders, holding 3 files between them.
        press(folders, 1, false);
        press(folders, 2, false);
        delete("确认删除3个媒体？", DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists() || b.exists() || c.exists());
        // Only Camera is left, and its one picture is all that the all grid shows.
        assertEquals(1, folders.getChildCount());
        assertEquals("Camera", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_folder)).getText());
        assertEquals(0f, arrow(), 0);
        assertEquals(1, MediaRepository.getAllImages().size());
        assertTrue(MediaRepository.getVideos().isEmpty());
        open(R.id.nav_camera, MediaFragment.TYPE_ALL);
        assertEquals(Collections.singletonList(d.getPath()), MediaFiles.shown(all));
    }

    /**
     * Starts a refresh as a pull would, by setting the refreshing state and calling the layout's
     * private listener, then checks the spinner stopped.
     */
    private void pull(RecyclerView grid) {
        SwipeRefreshLayout srl = (SwipeRefreshLayout) grid.getParent();
        srl.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(srl, "mListener").onRefresh();
        MediaFiles.idle();
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void pullRefreshRescansAndShowsEmptyState() throws Exception {
        RecyclerView grid = start();
        View empty = activity.findViewById(R.id.tv_empty);
        // With nothing indexed, the empty text shows.
        assertEquals(View.VISIBLE, empty.getVisibility());
        File a = MediaFiles.write("Pictures", "a.jpg", 1_500_000_000L);
        File b = MediaFiles.write("Pictures", "b.jpg", 1_600_000_000L);
        MediaFiles.index();
        pull(grid);
        assertEquals(View.GONE, empty.getVisibility());
        b.delete();
        File c = MediaFiles.write("Movies", "c.mp4", 1_700_000_000L);
        MediaFiles.index();
        pull(grid);
        // The refresh rescans: the deleted b is gone and the new c is shown first.
        assertEquals(Arrays.asList(c.getPath(), a.getPath()), MediaFiles.shown(grid));
        a.delete();
        c.delete();
        MediaFiles.index();
        // With the static loading flag forced true, the refresh loads nothing new: the grid keeps
        // its two items and the empty text stays hidden, though the spinner still stops.
        ReflectionHelpers.setStaticField(MediaRepository.class, "loading", true);
        pull(grid);
        ReflectionHelpers.setStaticField(MediaRepository.class, "loading", false);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        // With loading cleared, a refresh finds no files and shows the empty text.
        pull(grid);
        assertEquals(0, grid.getChildCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        MediaFiles.write("Pictures", "d.jpg", 1_800_000_000L);
        MediaFiles.index();
        // A file added after the empty state hides the empty text again.
        pull(grid);
        assertEquals(1, grid.getChildCount());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
