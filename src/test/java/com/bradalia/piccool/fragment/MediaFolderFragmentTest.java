/*
 * Robolectric tests of the folder section. Files are written into DCIM/Camera and Pictures and
 * indexed; MainActivity is then started and switched to the folder grid with the drawer's gallery
 * item. One test checks the two-column grid with its folder names, counts and covers. The other
 * opens a folder in MediaActivity and then a picture in GalleryActivity, building each screen from
 * the intent the previous one started.
 */
package com.bradalia.piccool.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bradalia.piccool.MediaFiles;
import com.bradalia.piccool.R;
import com.bradalia.piccool.activity.GalleryActivity;
import com.bradalia.piccool.activity.MainActivity;
import com.bradalia.piccool.activity.MediaActivity;
import com.bradalia.piccool.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaFolderFragmentTest {

    @Before
    public void setUp() {
        MediaFiles.setUp();
    }

    @Test
    public void folderGridShowsCoverNameCountDcimFirst() throws Exception {
        MediaFiles.write("Pictures", "p1.jpg", 1_700_000_000L);
        File cover = MediaFiles.write("Pictures", "p2.jpg", 1_800_000_000L);
        MediaFiles.write("DCIM/Camera", "c.jpg", 1_500_000_000L);
        MediaFiles.index();

        RecyclerView grid = openFolders(start());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Camera comes first even though Pictures holds the newer files.
        assertEquals(Arrays.asList("Camera", "Pictures"), texts(grid, R.id.tv_folder));
        // Counts follow the folder order: one file in Camera, two in Pictures.
        assertEquals(Arrays.asList("1个媒体", "2个媒体"), texts(grid, R.id.tv_size));
        // The cover of Pictures is its newest file, p2.
        assertEquals(cover.getPath(), MediaFiles.shown(grid).get(1));
    }

    @Test
    public void folderOpensItsOwnMediaAndGallery() throws Exception {
        File old = MediaFiles.write("DCIM/Camera", "a.jpg", 1_500_000_000L);
        File newer = MediaFiles.write("DCIM/Camera", "b.jpg", 1_600_000_000L);
        MediaFiles.write("Pictures", "p.jpg", 1_700_000_000L);
        MediaFiles.index();
        MainActivity main = start();
        // Cell 0 is the Camera folder, since it sorts first.
        openFolders(main).getChildAt(0).performClick();

        Intent folder = shadowOf(main).getNextStartedActivity();
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, folder).setup().get();
        MediaFiles.idle();
        assertEquals("Camera", media.getTitle().toString());
        RecyclerView grid = media.findViewById(R.id.rv_media);
        // The folder screen lists only its own files, newest first.
        assertEquals(Arrays.asList(newer.getPath(), old.getPath()), MediaFiles.shown(grid));
        // Cell 1 is the older picture, so the gallery title shows position 2 of the folder's 2.
        grid.getChildAt(1).performClick();

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(media).getNextStartedActivity()).setup().get();
        assertEquals("2 / 2", gallery.getTitle().toString());
        shadowOf(media).clickMenuItem(R.id.btn_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(media).getNextStartedActivity().getComponent().getClassName());
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaFiles.idle();
        return activity;
    }

    /**
     * Clicks the drawer's gallery item, waits, and returns the folder fragment's grid.
     */
    private static RecyclerView openFolders(MainActivity activity) {
        activity.findViewById(R.id.nav_gallery).performClick();
        MediaFiles.idle();
        return activity.getSupportFragmentManager().findFragmentByTag(MediaFolderFragment.TAG)
                .getView().findViewById(R.id.rv_media);
    }

    /**
     * Collects the text of the given view id from each laid-out child, in child order.
     */
    private static List<String> texts(RecyclerView grid, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
