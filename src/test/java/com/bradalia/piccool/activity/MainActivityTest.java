package com.bradalia.piccool.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradalia.piccool.MediaFiles;
import com.bradalia.piccool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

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

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaFiles.idle();

        RecyclerView grid = activity.findViewById(R.id.rv_media);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList(newest.getPath(), video.getPath(), old.getPath()), MediaFiles.shown(grid));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.icon_video).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.icon_video).getVisibility());
    }
}
