/*
 * Queries MediaStore images either for one bucket or grouped into one row per bucket, depending on
 * whether a bucket id was given. Results arrive asynchronously through LoaderManager after
 * startLoading, which needs a BaseActivity context, or synchronously from queryImages. Loaded
 * cursors are kept for getCursor and closeCursor, and they reach the listener only when they hold
 * rows.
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

public class LocalAlbumLoader implements LoaderManager.LoaderCallbacks {

    private Cursor cursor;
    private Context context;
    private AlbumCursorListener cursorListener;
    private String bucketId;
    private long lastQueryTime;

    public LocalAlbumLoader(Context context, String bucketId) {
        this(context);
        this.bucketId = bucketId;
    }

    public LocalAlbumLoader(Context context) {
        this.context = context;
    }

    /**
     * Album rows: COUNT(bucket_id) gives the number of images in each group, and the other columns
     * come from one image of that bucket.
     */
    public static final String[] ALBUM_PROJECTION = {"bucket_id", "_id", "_data", "bucket_display_name", "COUNT(bucket_id)", "_data", "date_modified", "date_added", "mime_type"};
    static final String[] IMAGE_PROJECTION = {"_id", "_data", "_data", "date_modified", "_size", "_display_name"};

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader;
        if (!TextUtils.isEmpty(bucketId)) {
            // Newest added first, with ties broken by the most recent modification date.
            cursorLoader = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, "bucket_id=?", new String[]{bucketId}, "date_added DESC, date_modified DESC");
        } else {
            // The selection closes the parenthesis the provider places around it and opens a new
            // one, which makes the query WHERE (1=1) GROUP BY (bucket_id) and so yields one row
            // per bucket.
            cursorLoader = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ALBUM_PROJECTION, "1=1 )  group by  ( bucket_id", null, "date_added DESC, date_modified DESC");
        }
        return cursorLoader;
    }

    /**
     * Runs on the calling thread; the returned cursor is not stored, so the caller must close it.
     */
    public Cursor queryImages() {
        Cursor cursor;
        if (!TextUtils.isEmpty(bucketId)) {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, "bucket_id=?", new String[]{bucketId}, "date_added DESC, date_modified DESC");
        } else {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ALBUM_PROJECTION, "1=1 )  group by  ( bucket_id", null, "date_added DESC, date_modified DESC");
        }
        return cursor;
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        dispatchCursor((Loader<Cursor>) loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {

    }

    /**
     * The cursor is stored even when it is null or empty, so getCursor and closeCursor see it, but
     * the listener only hears about results that have rows.
     */
    public void dispatchCursor(@NonNull Loader<Cursor> loader, Cursor cursor) {
        this.cursor = cursor;
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }
        if (cursorListener != null) {
            cursorListener.onCursorLoaded(cursor);
        }
    }

    public void setCursorListener(AlbumCursorListener cursorListener) {
        this.cursorListener = cursorListener;
    }

    /**
     * Closes only the last dispatched cursor; the reference is kept afterwards, so getCursor can
     * return a closed cursor.
     */
    public void closeCursor() {
        if (cursor != null) {
            cursor.close();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Uses loader id 0, so repeated calls reuse an existing loader instead of restarting it.
     */
    public void startLoading() {
        ((BaseActivity) context).getSupportLoaderManager().initLoader(0, null, this);
    }


    public interface AlbumCursorListener {
        void onCursorLoaded(Cursor cursor);
    }
}
