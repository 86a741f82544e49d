package com.bradalia.piccool;

import android.support.v7.widget.RecyclerView;

import com.bradalia.piccool.activity.MainActivity;
import com.bradalia.piccool.media.model.MediaItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * Starts the app as the launcher does, storage granted, over the pictures and videos of the folder
 * named by -Dmedia.dir, and prints its first screen: mvn -B test -Dtest=AppStart -Dmedia.dir=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MediaFiles.setUp();
        // Without -Dmedia.dir the current directory is indexed; the path is made absolute first.
        MediaFiles.mediaStore.index(new File(System.getProperty("media.dir", ".")).getAbsoluteFile());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets the scan results reach the grid before it is read.
        MediaFiles.idle();

        RecyclerView grid = activity.findViewById(R.id.rv_media);
        // The grid's adapter must be a BaseQuickAdapter of MediaItem.
        List<MediaItem> items = ((BaseQuickAdapter<MediaItem, ?>) grid.getAdapter()).getData();
        // The title and item count are those of the first screen after launch.
        System.out.println("== " + activity.getTitle() + " (" + items.size() + " items, 3 columns, newest first)");
        for (MediaItem item : items) {
            System.out.println((item.isVideo() ? "[video] " : "[image] ") + item.getDisplayName()
                    + "  " + item.getDateTime() + "  " + item.getFilePath());
        }
    }
}
