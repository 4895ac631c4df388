/*
 * Adapts a LoaderManager callback to one album bucket. onCreateLoader asks LocalMediaLoaderFactory
 * for a loader over the stored bucket id and media type, and each finished load is stored and
 * handed to an optional listener. The stored cursor is what getCursor returns and what closeCursor
 * closes, so the owner closes it when done.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import media.store.LocalMediaLoaderFactory;

/**
 * 加载媒体库
 */
class BucketCursorLoader implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private Context context;
    private Cursor cursor;
    private String bucketId;
    private OnCursorLoadedListener listener;
    @LocalMediaLoaderFactory.MediaType
    private int mediaType;

    BucketCursorLoader(Context context, String bucketId, @LocalMediaLoaderFactory.MediaType int mediaType) {
        this.context = context;
        this.bucketId = bucketId;
        this.mediaType = mediaType;
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return LocalMediaLoaderFactory.createLoader(context, bucketId, false, mediaType);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        deliverCursor(loader, data);
    }

    /**
     * Keeps every delivered cursor, even a null or empty one, but notifies the listener only for a
     * non-empty cursor. A listener set after delivery is not called back for that load.
     */
    public void deliverCursor(@NonNull Loader<Cursor> loader, Cursor data) {
        this.cursor = data;
        if (data == null || data.getCount() == 0 || listener == null) {
            return;
        }
        listener.onCursorLoaded(data);

    }

    void setListener(OnCursorLoadedListener listener) {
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

    interface OnCursorLoadedListener {

        void onCursorLoaded(Cursor cursor);

    }

}
