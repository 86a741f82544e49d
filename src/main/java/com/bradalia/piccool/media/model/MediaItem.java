/*
 * Holds the data for one media entry, filled in through setters, and turns it into display text,
 * MIME types and a shareable URI. An entry whose path contains the separator is keyed by that
 * path; any other entry is keyed by its file path. equals and hashCode both use this key, so items
 * work as keys in hash collections and can be removed from lists by value.
 */
package com.bradalia.piccool.media.model;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.bradalia.piccool.media.MediaRepository;
import com.bradalia.piccool.base.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaItem {
    /**
     * MEDIA_TYPE 格式: 1 图片
     */

    // bucket folder
    private String path;
    // bucket name
    private String displayName;
    //file full path
    private String filePath = null;
    // date modified, 注意单位是s
    private long timestamp = -1;
    // 图片类型
    private String mime;
    // type 图片 音频 视频
    private String mediaType;
    // 图片/视频--文件 宽
    private String width;
    // 图片/视频--文件 长
    private String height;
    private int extraFlag = 0;
    private String extraText = null;

    // 图片--文件 大小
    private long size = -1;

    private boolean selected = false;

    public String getMediaType() {
        return mediaType;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    /**
     * Returns a wildcard type for intents, or an empty string for an item that is neither an image
     * nor a video.
     */
    public String getMimeType(){
        if (isImage()) {
            return "image/*";
        }
        if (isVideo()) {
            return "video/*";
        }
        return "";
    }

    public String getMime() {
        return mime;
    }

    /**
     * A type of "0" counts as an image only when its MIME type is in the repository's list;
     * otherwise only "1" does. isVideo accepts only "3".
     */
    public boolean isImage() {
        if ("0".equals(getMediaType())){
            String[] imageTypeNames = MediaRepository.getMimeTypes();
            for (String typeName :
                    imageTypeNames) {
                if (typeName.equals(mime)) {
                    return true;
                }
            }
        }
        return "1".equals(getMediaType());
    }

    public boolean isVideo() {
        return "3".equals(getMediaType());
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getDisplayName() {

        // For separator paths, the name is the part of the path after the separator rather than
        // the stored display name.
        return hasSeparator() ? getPathSuffix() : displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDateTime() {
        // The timestamp is stored in seconds and multiplied by 1000 for Date, which expects
        // milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp * 1000));
    }

    public String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp * 1000));
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getResolution() {
        // The stored strings are joined as given: "1920" and "1080" give "1920x1080".
        return width + "x" + height;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * MediaActivity also uses this field to cut its title out of the type string.
     */
    public static String separator = "$ $";

    public boolean hasSeparator() {
        return path != null && path.contains(separator);
    }

    public String getPathSuffix() {
        // Takes the text after the first separator: "a$ $b" gives "b".
        return path.substring(path.indexOf(separator) + separator.length());
    }

    public Uri getUri() {
        // From Android N onward, a file URI handed to another app is rejected, so a content URI is
        // built through this app's file provider.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(App.getContext(),
                        App.getContext().getPackageName() + ".fileprovider",
                        new File(filePath)) :
                Uri.fromFile(new File(filePath));
    }

    public long getSize() {
        return size;
    }

    public String getSizeText(){
        // Dividing by 1024 gives kB; values of 1000 kB or more are divided once more. For example,
        // 2048 bytes gives "2.00kB", and 2,097,152 bytes gives 2048 kB, shown as "2.00M".
        float kB = size * 1.0f / 1024;
        if (kB < 1000) {
            return String.format("%.2f", kB) + "kB";
        }
        return String.format("%.2f", kB / 1024) + "M";
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        // obj is cast to MediaItem, and which field is compared depends only on whether this
        // item's path has the separator.
        return hasSeparator() ? path.equals(((MediaItem) obj).getPath()) :
                filePath.equals(((MediaItem) obj).getFilePath());
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares.
        return hasSeparator() ? path.hashCode() : filePath.hashCode();
    }
}
