/*
 * Loads images from external storage whose modification time falls inside a trailing window,
 * newest first, and reports the first row to a listener. onCreateLoader builds the query, and
 * onLoadFinished passes the result to dispatchFirstItem. dispatchFirstItem stores the cursor for
 * getCursor and closeCursor, then reads the id and path of row 0.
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

/**
 * Recent all photos loader
 */
public class RecentPhotoLoader implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loaded projection.
     */
    static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns._ID,            // 0
            MediaStore.Images.ImageColumns.DATA,           // 1
            MediaStore.Images.ImageColumns.DATA,           // 2
            MediaStore.Images.ImageColumns.DATE_MODIFIED,  // 3
            MediaStore.Images.ImageColumns.SIZE,           // 4
            MediaStore.Images.ImageColumns.DISPLAY_NAME    // 5
    };

    private Context context;
    private Cursor cursor;
    /**
     * Window length in seconds, measured back from the current epoch second and compared against
     * DATE_MODIFIED.
     */
    private long timeSpan;
    private OnFirstItemListener listener;

    public RecentPhotoLoader(Context context, long timeSpan) {
        this.context = context;
        this.timeSpan = timeSpan;
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Example: at 1,700,000,000 seconds with a timeSpan of 86,400, the bound is 1,699,913,600,
        // so only images modified in the last 86,400 seconds match.
        long seconds = System.currentTimeMillis() / 1000;
        String time = String.valueOf(seconds - this.timeSpan);
        String selection = MediaStore.Images.ImageColumns.DATE_MODIFIED + ">?";

        // Sorts by DATE_ADDED, then DATE_MODIFIED, both descending; the trailing limit 100 is
        // carried inside the sort order string.
        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, new String[]{time},
                MediaStore.Images.ImageColumns.DATE_ADDED+" DESC, "+MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC limit 100");
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        dispatchFirstItem(loader, data);
    }

    /**
     * Stores the cursor before the early return so closeCursor can still close it when nothing is
     * dispatched. Column indexes are looked up by name from PROJECTION entries 0 and 1.
     */
    public void dispatchFirstItem(@NonNull Loader<Cursor> loader, Cursor data) {
        this.cursor = data;
        if (data == null || data.getCount() == 0 || listener == null) {
            return;
        }

        if (data.moveToPosition(0)) {
            String uid = data.getString(data.getColumnIndexOrThrow(PROJECTION[0]));
            String path = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
            listener.onFirstItem(uid, path);
        }
    }

    public void setListener(OnFirstItemListener listener) {
        this.listener = listener;
    }

    public void closeCursor() {
        if (cursor != null) {
            cursor.close();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    public interface OnFirstItemListener {

        void onFirstItem(String uid, String path);

    }

}
