/*
 * Queries the device's external video media, either the videos of one folder or one summary row
 * per folder, through a support CursorLoader or a direct ContentResolver query. load() registers
 * this object with the hosting BaseActivity's loader manager, onCreateLoader chooses the query by
 * whether bucketId is set, and onCursorLoaded keeps the cursor and passes non-empty results to the
 * CursorCallback. The last cursor stays with this object until close() is called.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.BaseActivity;

public class LocalVideoLoader implements LoaderManager.LoaderCallbacks {
    private Context context;
    private CursorCallback callback;

    private String bucketId;
    private Cursor cursor;
    private long loadedAt;

    /**
     * Columns for a single folder's video list; queryVideos also uses it whenever a bucket id is
     * set, whatever projection it is given.
     */
    private static final String[] VIDEO_PROJECTION = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT
    };

    /**
     * 加载本地所有文件夹
     */
    private static final String[] BUCKET_PROJECTION = new String[]{
            "bucket_id",
            "_id",
            "_data",
            "bucket_display_name",
            "COUNT(bucket_id)",
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MINI_THUMB_MAGIC,
            MediaStore.Images.Media.MIME_TYPE,
    };

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    public interface CursorCallback {
        void onCursorReady(Cursor cursor);
    }

    /**
     * Leaves bucketId null, which makes onCreateLoader build the per-folder summary query.
     */
    private LocalVideoLoader(Context c) {
        context = c;
    }

    public LocalVideoLoader(Context c, String bucketId) {
        this(c);
        this.bucketId = bucketId;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        if (!TextUtils.isEmpty(bucketId)) {
            return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{bucketId}, MediaStore.Video.Media.DATE_ADDED + " DESC, " + MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        } else {
            // The selection string closes the parenthesis the provider puts around the WHERE
            // clause and appends GROUP BY bucket_id, so the query yields one row per folder
            // together with its COUNT(bucket_id).
            return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, BUCKET_PROJECTION, "0==0) GROUP BY (bucket_id", null, MediaStore.Video.Media.DATE_ADDED + " DESC, " + MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        }
    }

    /**
     * The stored cursor is left in place here; only close() releases it.
     */
    @Override
    public void onLoaderReset(@NonNull Loader cursorLoader) {
    }

    /**
     * Runs synchronously on the calling thread and bypasses the loader, so the caller owns the
     * returned cursor. With no bucket id, the given projection is used with no filter, which
     * returns every external video, newest first.
     */
    public Cursor queryVideos(String[] projection) {
        if (!TextUtils.isEmpty(bucketId)) {
            return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{bucketId}, MediaStore.Video.Media.DATE_ADDED + " DESC, " + MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        } else {
            return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC, " + MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        }
    }

    /**
     * The cursor is stored even when it is empty, but the callback only fires for a non-null
     * cursor with at least one row, and only if setCallback ran before loading finished.
     */
    public void onCursorLoaded(@NonNull Loader<Cursor> cursorLoader, Cursor c) {
        cursor = c;
        if (c == null || c.getCount() == 0) {
            return;
        }
        if (callback != null) {
            callback.onCursorReady(c);
        }

    }

    public void setCallback(CursorCallback cb) {
        callback = cb;
    }

    public void close() {
        if (cursor != null) {
            cursor.close();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * The context must be a BaseActivity. Loader id 0 means that a repeated call reuses the loader
     * that already exists instead of starting a new query.
     */
    public void load() {
        ((BaseActivity) context).getSupportLoaderManager().initLoader(0, null, this);
    }

}
