/*
 * A ContentProvider registered under the MediaStore authority that keeps images and videos in two
 * tables of an in-memory SQLite database, so the album screens read real rows in tests. addImage
 * and addVideo write a file under the app's external files directory, one subdirectory per album,
 * and insert a row through the content resolver, which reaches this provider's insert. The table
 * is picked from the second URI path segment, and query narrows to one row when the URI ends in an
 * id. install has to run before any add call.
 */
package com.zallarix.lib.localalbum;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The device's media store for tests: one SQLite table per media kind under the "media" authority. */
public class TestMediaStore extends ContentProvider {

    /**
     * Both tables share these columns, so image and video queries see the same layout; _id is the
     * row id that insert returns.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
            + " mime_type TEXT, width INTEGER, height INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " duration INTEGER, bucket_id TEXT, bucket_display_name TEXT)";
    /** One date for every file: the album sorts newest first, so files added across a second boundary changed the order. */
    private static final long DATE = System.currentTimeMillis() / 1000;
    /**
     * Owned by one provider instance; each install creates a new instance with its own empty
     * database.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a real PNG into dir/name and puts it into the media store; returns its path. */
    public static String addImage(String dir, String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), dir + "/" + name);
        file.getParentFile().mkdirs();
        // The height is half the width, so size 400 gives a 400x200 PNG; a size below 2 gives a
        // height of 0, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(size, size / 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Images pass duration 0, which add leaves out, so their duration column stays null.
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/png", 0);
        return file.getPath();
    }

    public static String addVideo(String dir, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes give the file a nonzero size; no playable video is written.
            out.write(new byte[2048]);
        }
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, "video/mp4", 3000);
        return file.getPath();
    }

    private static void add(Uri uri, File file, String mime, long duration) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, file.getPath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        v.put(MediaStore.MediaColumns.SIZE, file.length());
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.MediaColumns.DATE_ADDED, DATE);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, DATE);
        // The bucket id is the hash of the parent path as text, so files in one directory share a
        // bucket and show as one folder, as the three Camera images do.
        v.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        v.put("bucket_display_name", file.getParentFile().getName());
        if (duration > 0) {
            v.put("duration", duration);
        }
        // The insert goes through the resolver, so it reaches the provider registered for the
        // authority, this one after install.
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images " + COLUMNS);
        db.execSQL("CREATE TABLE video " + COLUMNS);
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // An id URI such as .../images/media/5 has four segments, so the caller's selection is
        // replaced by _id=5.
        if (uri.getPathSegments().size() > 3) {
            selection = "_id=" + ContentUris.parseId(uri);
        }
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 on failure, and that value is appended to the
        // URI as it is.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    /** MediaStore.scanFile, which Intent uses on a camera's file output: the file becomes a row. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, arg);
        Bundle out = new Bundle();
        // The method name and extras are ignored, so any call adds an images row holding only the
        // path and returns its URI under EXTRA_STREAM.
        out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
