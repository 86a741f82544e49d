/*
 * Shares one local file through the system chooser as a content URI from the app's FileProvider.
 */
package com.bradalia.piccool.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ShareUtil {

    /**
     * @param type 0：图片 1：视频
     */
    public static void share(Activity activity, String path, int type) {
        // The authority is the package name plus .fileprovider and must match the provider the app
        // declares. Any type other than 0 is sent as video.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == 0 ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The grant lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
