package com.bradalia.piccool;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradalia.piccool.media.MediaRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Real files under the test's external storage, indexed by the MediaStore stand-in; a fresh
 * repository and storage granted for each test.
 */
public final class MediaFiles {
    public static MediaStoreProvider mediaStore;

    public static void setUp() {
        // Background work runs in place so each step is done when the main looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Registers the provider under the authority "media".
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // MediaRepository keeps static state across tests in one run. scanned false forces a new
        // scan, and folders is reset with it.
        ReflectionHelpers.setStaticField(MediaRepository.class, "scanned", false);
        ReflectionHelpers.setStaticField(MediaRepository.class, "folders", null);
        // Drops listeners left behind by an earlier test's activities.
        ReflectionHelpers.setField(MediaRepository.getInstance(), "listeners", new ArrayList<>());
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the app scans without asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Public directories (DCIM) under external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Writes dir/name under external storage, modified at the given second. */
    public static File write(String dir, String name, long modifiedSeconds) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes, which the detail dialog shows as 2048 / 1024 = "2.00kB".
            out.write(new byte[2048]);
        }
        // Seconds to milliseconds: 1_700_000_000 becomes 1_700_000_000_000.
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    /** The device's media scanner: indexes everything now under external storage. */
    public static void index() {
        // Call this after writing files; anything written later is not indexed.
        mediaStore.index(Environment.getExternalStorageDirectory());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's file paths, in the order shown. */
    public static ArrayList<String> shown(RecyclerView grid) {
        ArrayList<String> paths = new ArrayList<>();
        // Only the cells currently laid out, not the whole adapter.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            paths.add(((com.chad.library.adapter.base.BaseQuickAdapter<com.bradalia.piccool.media.model.MediaItem, ?>) grid.getAdapter())
                    .getData().get(grid.getChildAdapterPosition(cell)).getFilePath());
        }
        return paths;
    }
}
