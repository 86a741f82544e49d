/*
 * Keeps an in-memory catalogue of image and video files read from MediaStore and lets callers
 * delete entries from it. queryImages fills the static caches allImages, videos and folderMap. The
 * getters scan lazily the first time; loadPagedImages fetches the first page and then the
 * remainder. The remove methods update the caches, notify the registered listeners, delete the
 * files, and ask the media scanner to rescan the removed paths. The caches and the loading flag
 * are static and shared by all callers, while listeners belong to the single instance.
 */
package com.bradalia.piccool.media;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bradalia.piccool.base.App;
import com.bradalia.piccool.media.model.MediaItem;
import com.common.android.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 媒体文件仓库
 */
public class MediaRepository {

    private static MediaRepository instance = new MediaRepository();//饿汉模式实例
    private static List<MediaItem> allImages;//所有媒体数据
    private static List<MediaItem> videos;//所有视频数据
    private static Map<String, List<MediaItem>> folderMap;//媒体文件分类，key：bucket_id + 分隔符 + 目录名
    private static List<MediaItem> folders;//文件夹数据
    private static boolean scanned = false;//是否扫描过
    private static boolean loading;//是否正在加载
    /**
     * This value is the limit of the first page and also the offset of the remainder query. If it
     * changes between a mode 1 and a mode 2 query, rows are skipped or read twice. For example,
     * with 30 the first query reads rows 0–29 and the second reads from row 30 on.
     */
    public static int pageSize = 30;//每页加载数量
    private List<MediaChangeListener> listeners = new ArrayList<>();//文件数据变化监听

    public static MediaRepository getInstance() {
        return instance;
    }

    public void addListener(MediaChangeListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(MediaChangeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Each path is a folderMap key, which is also the path of a folder item. For each path, the
     * matching folder item is taken out of the cached folders, and all of the folder's media is
     * taken out of allImages, out of videos for videos, and out of folderMap.
     */
    public void removeFolders(String[] paths) {
        List<MediaItem> medias = new ArrayList<>();
        for (String path : paths) {
            MediaItem folder;
            if (folders != null) {
                for (MediaItem item : folders) {
                    if (item.getPath().equals(path)) {
                        folder = item;
                        folders.remove(item);
                        List<MediaItem> remove = new ArrayList<>();
                        remove.add(folder);
                        break;
                    }
                }
            }
            // The path must be a current folderMap key. An unknown key returns null here, and the
            // loop below then throws.
            List<MediaItem> items = folderMap.get(path);
            for (MediaItem item : items) {
                allImages.remove(item);
                if (item.isVideo())
                videos.remove(item);
            }
            folderMap.remove(path);
            medias.addAll(items);
        }
        // Listeners get onChanged once, then onRemoved once with the media from every removed
        // folder combined.
        for (MediaChangeListener listener : listeners)
            listener.onChanged();
        for (MediaChangeListener listener : listeners)
            listener.onRemoved(medias);
        // The files are deleted after the caches and listeners are updated. scanFile is then
        // called on the now-missing paths so that MediaStore drops their rows.
        String[] filePaths = new String[medias.size()];
        String[] mineTypes = new String[medias.size()];
        for (int i = 0; i < medias.size(); i++) {
            FileUtils.deleteFile(medias.get(i).getFilePath());
            filePaths[i] = medias.get(i).getFilePath();
            mineTypes[i] = medias.get(i).getMediaType();
        }
        MediaScannerConnection.scanFile(App.getContext(), filePaths, mineTypes, null);
    }

    /**
     * Removes one item from the caches and from the first folder list that contains it, then
     * deletes the file and rescans its path. The cached folders list is left as it was.
     */
    public void removeImage(MediaItem media) {
        allImages.remove(media);
        if (media.isVideo())
        videos.remove(media);
        List<MediaItem> list = new ArrayList<>();
        list.add(media);
        for (Map.Entry<String, List<MediaItem>> entry : folderMap.entrySet()) {
            if (entry.getValue().contains(media)) {
                entry.getValue().remove(media);
                // A folder emptied here is dropped from the map. This keeps every folderMap list
                // non-empty, which getFolderList needs because it reads element 0 of each list.
                if (entry.getValue().size() == 0) {
                    folderMap.remove(entry.getKey());
                }
                // The loop stops right after the map may have been changed. Iterating further over
                // the entry set would throw ConcurrentModificationException.
                break;
            }
        }
        // Unlike removeFolders, each listener receives onRemoved and then onChanged before the
        // next listener is called.
        for (MediaChangeListener listener : listeners) {
            listener.onRemoved(list);
            listener.onChanged();
        }
        FileUtils.deleteFile(media.getFilePath());
        String[] filePaths = {media.getFilePath()};
        String[] mineTypes = {media.getMediaType()};
        MediaScannerConnection.scanFile(App.getContext(), filePaths, mineTypes, null);
    }

    /**
     * Follows the same steps as removeImage for each item. Listeners are notified once with the
     * whole list, and one scanFile call covers every path.
     */
    public void removeImages(List<MediaItem> list) {
        for (MediaItem item : list) {
            allImages.remove(item);
            if (item.isVideo())
            videos.remove(item);
            for (Map.Entry<String, List<MediaItem>> entry : folderMap.entrySet()) {
                if (entry.getValue().contains(item)) {
                    entry.getValue().remove(item);
                    if (entry.getValue().size() == 0) {
                        folderMap.remove(entry.getKey());
                    }
                    break;
                }
            }
        }
        for (MediaChangeListener listener : listeners) {
            listener.onRemoved(list);
            listener.onChanged();
        }
        String[] filePaths = new String[list.size()];
        String[] mineTypes = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            FileUtils.deleteFile(list.get(i).getFilePath());
            filePaths[i] = list.get(i).getFilePath();
            mineTypes[i] = list.get(i).getMediaType();
        }
        MediaScannerConnection.scanFile(App.getContext(), filePaths, mineTypes, null);
    }

    /**
     * Runs a full query (mode 0) on the IO scheduler and then calls onLoaded for each listener on
     * the main thread. The emitted 0 only serves as the signal.
     */
    public void loadImages() {
        Observable.create(s -> {
            queryImages(App.getContext(), 0);
            s.onNext(0);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            for (MediaChangeListener listener : listeners) listener.onLoaded();
        });
    }

    /**
     * 加载所有媒体数据
     */
    public static Map<String, List<MediaItem>> getFolderMap() {
        // The first call runs a full query and later calls reuse the caches. The flag is set only
        // after the query returns.
        if (!scanned) {
            queryImages(App.getContext(),0);
            scanned = true;
        }
        return folderMap;
    }

    /**
     * 加载所有媒体文件
     */
    public static List<MediaItem> getAllImages() {
        getFolderMap();
        return allImages;
    }

    /**
     * 加载所有视频文件
     */
    public static List<MediaItem> getVideos() {
        getFolderMap();
        return videos;
    }

    /**
     * 获取目录下的媒体数据
     */
    public static List<MediaItem> getImagesInFolder(String folder) {
        getFolderMap();
        // An unknown folder key returns a new empty list, not the cached map's null.
        return folderMap.get(folder) == null ? new ArrayList<>() : folderMap.get(folder);
    }

    // true：重新加载第一页 false：加载剩余数据
    public static List<MediaItem> loadPagedImages(boolean reload) {
        List<MediaItem> items;
        // true resets the caches and loads the first pageSize rows. false appends the rows after
        // them to the existing caches, so a reload call must come first.
        if (reload) {
            items = queryImages(App.getContext(), 1);
        } else {
            // This is set before the remainder query so that getFolderMap will not start a full
            // rescan over the paged data.
            scanned = true;
            items = queryImages(App.getContext(),2);
        }
        return items;
    }


    public static List<MediaItem> getFolderList(boolean useCache) {
        // While a query is running, an empty immutable list is returned instead of folders built
        // from half-filled caches.
        if (loading) {
            return Collections.emptyList();
        }
        // When a folder list exists and useCache is false, the existing list is returned.
        // Otherwise the list is rebuilt from folderMap.
        if (folders != null && !useCache) {
            return folders;
        }
        getFolderMap();
        folders = new ArrayList<>();
        int cameraIndex = 0;
        // Each folder item gets the map key as its path, the first file in the folder as its file
        // path, and the file count as its size. Because the query orders rows by date_modified
        // DESC, the first file is the newest one that was read.
        for (String key : folderMap.keySet()) {
            MediaItem folder = new MediaItem();
            folder.setPath(key);
            String folderName = folder.getPathSuffix();
            folder.setFilePath(folderMap.get(key).get(0).getFilePath());
            folder.setSize(folderMap.get(key).size());
            // Folders whose first file lies under the public DCIM directory go to the front.
            // cameraIndex goes up only after a folder named "camera" (any case), so the later DCIM
            // folders land behind it. For example, iterating DCIM/Shots, then DCIM/Camera, then
            // Other gives [Camera, Shots, Other]. HashMap iteration order is not fixed, so the
            // order among the other folders can vary.
            if (folderMap.get(key).get(0).getFilePath().contains(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath())) {
                folders.add(cameraIndex, folder);
                if (folderName.equalsIgnoreCase("camera")) {
                    cameraIndex++;
                }
            } else {
                folders.add(folder);
            }
        }
        return folders;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Matches MediaStore rows whose media_type is 1 or 3, which MediaStore.Files defines as image
     * and video.
     */
    private static String buildSelection() {
        String selTypePhoto = "media_type=1";
        String selTypeAudio = "media_type=3";
        return selTypePhoto + " or " + selTypeAudio;
    }

    /**
     * 支持的媒体类型
     */
    public static String[] getMimeTypes() {
        String mimeType = "image/jpeg";
        String mimeTypepng = "image/png";
        String mimeTypeGif = "image/gif";
        return new String[]{
                mimeType,
                mimeTypepng,
                mimeTypeGif
        };
    }

    private static final String[] projection = new String[]{
            "bucket_id",
            "bucket_display_name",
            "mime_type",
            "_display_name",
            "media_type",
            "_display_name",
            "_data",
            "_size",
            "width",
            "height",
            "date_modified"};

    /**
     * 查询媒体文件
     *
     * @param load    0：查询所有 1：分次查询 2：查询剩余
     * @return 查询到的媒体数据
     */
    public static List<MediaItem> queryImages(Context context, int load) {
        // The flag stays true for the whole query. getFolderList checks it to return an empty list
        // while the caches are being filled.
        loading = true;
        List<MediaItem> records = new ArrayList<>();
        String orderBy = "date_modified" + " DESC";
        // The limit and offset are added to the sort-order string, and the provider passes that
        // string into its SQL ORDER BY clause. Mode 1 gives "date_modified DESC limit 30". Mode 2
        // gives "date_modified DESC limit -1 offset 30", where in SQLite -1 means no limit.
        if (load == 1) {
            allImages = new ArrayList<>();
            videos = new ArrayList<>();
            folderMap = new HashMap<>();
            orderBy += " limit " + pageSize;
        } else if (load == 2) {
            // Mode 2 does not reset the caches and adds to the lists that the previous mode 1 call
            // created.
            orderBy += " limit -1 offset " + pageSize;
        } else {
            allImages = new ArrayList<>();
            videos = new ArrayList<>();
            folderMap = new HashMap<>();
        }
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor cursor = null;
        String selection = buildSelection();
        String[] selectionArgs = null;
        cursor = mContentResolver.query(MediaStore.Files.getContentUri("external"), projection, selection,
                selectionArgs, orderBy);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                // Rows with an empty _data path are skipped, and so are rows whose file no longer
                // exists on disk.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    String pathsSuffix = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    String pathSuffix = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    if (file.exists()) {
                        // Folders are grouped by bucket_id plus the display name. Two buckets with
                        // the same display name therefore stay separate.
                        String folderKey = pathsSuffix + MediaItem.separator + pathSuffix;
                        List<MediaItem> items;
                        if (folderMap.containsKey(folderKey)) {
                            items = folderMap.get(folderKey);
                        } else {
                            items = new ArrayList<MediaItem>();
                            folderMap.put(folderKey, items);
                        }
                        long size = cursor.getLong(cursor.getColumnIndex("_size"));
                        MediaItem record = new MediaItem();
                        record.setDisplayName(cursor.getString(cursor.getColumnIndex("_display_name")));
                        record.setMime(cursor.getString(cursor.getColumnIndex("mime_type")));
                        record.setFilePath(path);
                        record.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
                        record.setTimestamp(cursor.getLong(cursor.getColumnIndex("date_modified")));
                        record.setSize(size);
                        record.setWidth(cursor.getString(cursor.getColumnIndex("width")));
                        record.setHeight(cursor.getString(cursor.getColumnIndex("height")));
                        items.add(record);
                        // Only the rows read in this call are returned, while the caches hold
                        // everything gathered so far.
                        records.add(record);
                        allImages.add(record);
                        if (record.isVideo())
                        videos.add(record);
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        loading = false;
        return records;
    }

    /**
     * The methods are empty so that a subclass overrides only the events it needs.
     */
    public static class MediaChangeListener {

        public void onLoaded() {

        }

        public void onChanged() {

        }

        public void onRemoved(List<MediaItem> medias) {
        }
    }
}
