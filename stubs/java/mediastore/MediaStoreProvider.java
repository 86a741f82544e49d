// Stands in for the device's MediaStore, which Robolectric lacks, as MediaRepository.queryImages
// reads it through MediaStore.Files.getContentUri("external"). Registered for authority "media"
// (Robolectric.setupContentProvider(MediaStoreProvider.class, "media")); index(dir) fills its own
// in-memory SQLite "files" table from the real files under dir, and query answers from that table
// exactly as asked (the repository's " limit N" / " limit -1 offset N" ride in sortOrder).
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "files";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    /** Clears the table and adds one row per picture or video found under dir, recursively. */
    public void index(File dir) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            walk(db, dir);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void walk(SQLiteDatabase db, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                walk(db, file);
            } else if (file.isFile()) {
                ContentValues row = describe(file);
                if (row != null) {
                    db.insert(TABLE, null, row);
                }
            }
        }
    }

    /** The file's MediaStore row, or null when it is neither a picture nor a video. */
    private static ContentValues describe(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime;
        int mediaType;
        switch (ext) {
            case "jpg":
            case "jpeg": mime = "image/jpeg"; mediaType = 1; break;
            case "png": mime = "image/png"; mediaType = 1; break;
            case "gif": mime = "image/gif"; mediaType = 1; break;
            case "mp4": mime = "video/mp4"; mediaType = 3; break;
            case "3gp": mime = "video/3gpp"; mediaType = 3; break;
            case "mkv": mime = "video/x-matroska"; mediaType = 3; break;
            case "webm": mime = "video/webm"; mediaType = 3; break;
            default: return null;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        ContentValues row = new ContentValues();
        row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        row.put("bucket_display_name", parent.getName());
        row.put("mime_type", mime);
        row.put("_display_name", name);
        row.put("media_type", mediaType);
        row.put("_data", file.getAbsolutePath());
        row.put("_size", file.length());
        row.put("date_modified", file.lastModified() / 1000);
        if (mediaType == 1) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                row.put("width", bounds.outWidth);
                row.put("height", bounds.outHeight);
            }
        }
        // Videos always get null width and height in this stub, unlike MediaStore, which also
        // records a video's dimensions.
        if (!row.containsKey("width")) {
            row.putNull("width");
            row.putNull("height");
        }
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The uri is ignored, so every URI is answered from the one table, unlike MediaStore,
        // which picks rows by URI (the Images URI gives only pictures).
        return helper.getReadableDatabase()
                .query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update all throw in this stub, unlike MediaStore, which supports
        // writes.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI in this stub, unlike MediaStore, which reports a MIME type for its
        // item URIs.
        return null;
    }

    /** An in-memory database (no name), so each provider instance starts empty. */
    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, _display_name TEXT,"
                    + " media_type INTEGER, _data TEXT, _size INTEGER, width INTEGER, height INTEGER,"
                    + " date_modified INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
