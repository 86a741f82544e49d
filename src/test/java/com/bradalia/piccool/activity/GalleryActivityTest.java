/*
 * Robolectric tests of the full-screen gallery, reached as a user would reach it. Each test writes
 * files, indexes them, starts the main screen, taps a grid cell and builds GalleryActivity from
 * the Intent that tap started. setUp gives each test a fresh repository and media store through
 * MediaFiles. open() stores the gallery in the static g, so it must run before the helpers that
 * read g: swiping pages, finding the page on screen, reading what Glide loaded, checking the bars
 * and title, pressing menu items and reading the Intent a menu item launched.
 */
package com.bradalia.piccool.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;

import com.bradalia.piccool.MediaFiles;
import com.bradalia.piccool.R;
import com.bradalia.piccool.media.MediaRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * Shared by every helper below; replaced only by the next open() call.
     */
    static GalleryActivity g;

    @Before
    public void setUp() {
        MediaFiles.setUp();
    }

    /** Starts the app, taps grid cell i and opens the gallery (g) from the Intent it started. */
    static ActivityController<GalleryActivity> open(int cell) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaFiles.idle();
        ((RecyclerView) main.findViewById(R.id.rv_media)).findViewHolderForAdapterPosition(cell).itemView.performClick();
        // getNextStartedActivity returns the Intent the cell tap started, so the gallery receives
        // exactly the extras the main screen sent.
        ActivityController<GalleryActivity> c = Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        g = c.get();
        settle();
        return c;
    }

    static File[] pictures() throws IOException {
        File[] f = new File[3];
        // Each file is one second older than the one before. The grid shows newest first, so it
        // lists f[0], f[1], f[2] in that order, as the tests' titles and loaded paths assume.
        for (int i = 0; i < 3; i++) f[i] = MediaFiles.write("Pictures", i + ".jpg", 1_700_000_000L - i);
        MediaFiles.index();
        return f;
    }

    static void settle() {
        // Runs the main-looper tasks due within one second, enough for the delayed and animated
        // steps started by a click or a page change to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void swipe(int i) {
        ((ViewPager) g.findViewById(R.id.vp_media)).setCurrentItem(i, false);
        settle();
    }

    static View page(int i) {
        ViewPager pager = g.findViewById(R.id.vp_media);
        // ViewPager children are not kept in page order, so the page is found by position: page i
        // starts (i - current) widths from the scroll offset. With width 1080 and current page 1
        // at scrollX 1080, page 2 starts at 2160. The loop runs until such a child is found.
        for (int k = 0; ; k++)
            if (pager.getChildAt(k).getLeft() == pager.getScrollX() + (i - pager.getCurrentItem()) * pager.getWidth())
                return pager.getChildAt(k);
    }

    /** The file Glide was asked to load into the page's image view. */
    static Object glided(View page, int id) {
        // Reflection reads the model field of the object stored as the image view's tag.
        return ReflectionHelpers.getField(page.findViewById(id).getTag(), "model");
    }

    static boolean barsShown() {
        // The bar layout counts as shown at translationY 0. The next line also requires the
        // status-bar inset to agree, so every call checks both.
        boolean shown = g.findViewById(R.id.bar_layout).getTranslationY() == 0;
        assertEquals(shown, g.getWindow().getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.statusBars()));
        return shown;
    }

    static String title() {
        return g.getTitle().toString();
    }

    static void menu(int id) {
        // Calls the activity's handler directly with the item from the toolbar's menu, as a tap on
        // that item would.
        g.onOptionsItemSelected(((Toolbar) g.findViewById(R.id.toolbar)).getMenu().findItem(id));
    }

    static Intent chosen() {
        // Menu actions start a chooser, which carries the wrapped Intent in EXTRA_INTENT. Each
        // call consumes one started activity.
        return shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static Uri uri(File f) {
        // Same authority that ShareUtil builds from the package name, so the URIs compare equal.
        return FileProvider.getUriForFile(g, "com.bradalia.piccool.fileprovider", f);
    }

    @Test
    public void pagerStartsAtTappedItemAndTapTogglesBars() throws Exception {
        File[] f = pictures();
        open(1);
        // The title is the 1-based position over the count: cell 1 of three shows 2 / 3.
        assertEquals("2 / 3", title());
        View shown = page(1);
        assertEquals(f[1].getPath(), glided(shown, R.id.pv_image));

        shown.performClick();
        settle();
        // Hidden bars are moved up by exactly the toolbar's height.
        assertEquals(-g.findViewById(R.id.toolbar).getHeight(), g.findViewById(R.id.bar_layout).getTranslationY(), 0);
        assertFalse(barsShown());
        shown.performClick();
        settle();
        assertTrue(barsShown());

        swipe(2);
        assertEquals("3 / 3", title());
        g.onBackPressed();
        assertTrue(g.isFinishing());
    }

    @Test
    public void menuActionsActOnCurrentFile() throws Exception {
        File picture = MediaFiles.write("Pictures", "a.jpg", 1_500_000_000L);
        File video = MediaFiles.write("Movies", "v.mp4", 1_600_000_000L);
        MediaFiles.index();
        // The video is newer, so cell 0 is the video and cell 1, opened here, is the picture.
        open(1);

        // Use, open and edit must each carry the current picture's URI, an image type and exactly
        // the read-grant flag.
        int[] ids = {R.id.menu_item_use, R.id.menu_item_open, R.id.menu_item_edit};
        String[] actions = {Intent.ACTION_ATTACH_DATA, Intent.ACTION_VIEW, Intent.ACTION_EDIT};
        for (int i = 0; i < 3; i++) {
            menu(ids[i]);
            Intent intent = chosen();
            assertEquals(actions[i], intent.getAction());
            assertEquals(uri(picture), intent.getData());
            assertEquals("image/*", intent.getType());
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        }
        menu(R.id.menu_item_share);
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(uri(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));

        swipe(0);
        menu(R.id.menu_item_share);
        share = chosen();
        assertEquals("video/*", share.getType());
        assertEquals(uri(video), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    static String detail(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsSizeBelowAndAbove1000kB() throws Exception {
        // big.png is a real 40x30 PNG, padded to 2_048_000 bytes and dated after small.jpg, so it
        // is page 0. 2_048_000 / 1024 / 1024 = 1.953 shows as 1.95M, while small.jpg's 2048 bytes
        // show as 2.00kB.
        File big = new File(MediaFiles.write("Pictures", "small.jpg", 1_500_000_000L).getParent(), "big.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The padding goes past the PNG data, so the size changes while the header still gives
        // 40x30.
        new RandomAccessFile(big, "rw").setLength(2_048_000);
        big.setLastModified(1_600_000_000_000L);
        MediaFiles.index();
        open(0);

        menu(R.id.menu_item_detail);
        assertEquals(big.getPath(), detail(R.id.tv_path));
        assertEquals("image/png", detail(R.id.tv_mime));
        assertEquals("1.95M", detail(R.id.tv_size));
        assertEquals("40x30", detail(R.id.tv_resolution));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1_600_000_000_000L)), detail(R.id.tv_date));
        swipe(1);
        menu(R.id.menu_item_detail);
        assertEquals("2.00kB", detail(R.id.tv_size));
    }

    static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both delete paths check the dialog's message before pressing the button.
        assertEquals("确认删除？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        settle();
    }

    @Test
    public void deleteCancelKeepsFileConfirmRemovesItAndRetitles() throws Exception {
        File[] f = pictures();
        open(1);
        menu(R.id.menu_item_delete);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(f[1].exists());
        assertEquals("2 / 3", title());

        menu(R.id.menu_item_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(f[1].exists());
        // After confirming, the file is gone, the repository holds two images and the scanner was
        // given the deleted path. The pager stays at position 2, now of 2, and shows the former
        // third picture, f[2].
        assertEquals(2, MediaRepository.getAllImages().size());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(f[1].getPath()));
        assertEquals("2 / 2", title());
        assertEquals(f[2].getPath(), glided(page(1), R.id.pv_image));
    }
}
