package com.common.android.utils;

import java.io.File;

public final class FileUtils {

    /**
     * Deletes the file at path; false when it is not a file or cannot be deleted.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // isFile() comes first, so a directory path returns false and is never deleted.
        return file.isFile() && file.delete();
    }
}
