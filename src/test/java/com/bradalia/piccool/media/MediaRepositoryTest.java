/*
 * Checks the folder order returned by MediaRepository.getFolderList(false). One image is written
 * into each of six folders and indexed. The lowercased display names must then show both camera
 * folders first, the other two DCIM folders next and the remaining two last, with order inside
 * each of the last two groups left free.
 */
package com.bradalia.piccool.media;

import com.bradalia.piccool.MediaFiles;
import com.bradalia.piccool.media.model.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaRepositoryTest {

    @Before
    public void setUp() {
        MediaFiles.setUp();
    }

    @Test
    public void foldersPutDcimCameraFirstThenDcimThenOthers() throws Exception {
        for (String dir : new String[]{"Pictures", "DCIM/Shots", "DCIM/camera", "Movies", "DCIM/x/Camera", "DCIM/Other"}) {
            MediaFiles.write(dir, "a.jpg", 1);
        }
        MediaFiles.index();
        List<String> names = new ArrayList<>();
        for (MediaItem folder : MediaRepository.getFolderList(false)) {
            names.add(folder.getDisplayName().toLowerCase());
        }
        // Comparing in lowercase lets "DCIM/camera" and "DCIM/x/Camera" both count as "camera".
        assertEquals(Arrays.asList("camera", "camera"), names.subList(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("shots", "other")), new HashSet<>(names.subList(2, 4)));
        assertEquals(new HashSet<>(Arrays.asList("pictures", "movies")), new HashSet<>(names.subList(4, 6)));
    }
}
