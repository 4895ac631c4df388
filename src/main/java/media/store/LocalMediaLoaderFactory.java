package media.store;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.IntDef;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loaders of the device's pictures or videos from MediaStore, newest first. A media loader gives
 * one row per file, optionally of one folder (bucket); a bucket loader gives one row per folder
 * with its newest file as cover and the number of files in {@link MediaColumns#COUNT}.
 * Every row has all the columns of {@link #COLUMNS}; values a table lacks are 0 or null.
 */
public final class LocalMediaLoaderFactory {

    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;

    @IntDef({MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    public static final String[] COLUMNS = {
            MediaColumns.ID, MediaColumns.DATA, MediaColumns.DISPLAY_NAME, MediaColumns.SIZE,
            MediaColumns.MIME_TYPE, MediaColumns.WIDTH, MediaColumns.HEIGHT, MediaColumns.DATE_ADDED,
            MediaColumns.DATE_MODIFIED, MediaColumns.DURATION, MediaColumns.BUCKET_ID,
            MediaColumns.BUCKET_DISPLAY_NAME, MediaColumns.COUNT
    };

    private static final int BUCKET_ID_INDEX = 10;
    private static final int COUNT_INDEX = 12;

    private static final String ORDER = MediaColumns.DATE_ADDED + " DESC, " + MediaColumns.DATE_MODIFIED + " DESC";

    private LocalMediaLoaderFactory() {
    }

    /**
     * @param bucketId folder to list, or empty for all folders
     * @param buckets  true for one row per folder, false for one row per file
     */
    public static Loader<Cursor> createLoader(Context context, String bucketId, boolean buckets,
                                              @MediaType int mediaType) {
        return new MediaCursorLoader(context.getApplicationContext(), bucketId, buckets, mediaType);
    }

    /** One row per folder holding pictures (or videos), for the album list. */
    public static Loader<Cursor> createCursorLoader(Context context, @MediaType int mediaType) {
        return createLoader(context, null, true, mediaType);
    }

    private static class MediaCursorLoader extends CursorLoader {
        private final String bucketId;
        private final boolean buckets;
        private final int mediaType;

        MediaCursorLoader(Context context, String bucketId, boolean buckets, int mediaType) {
            super(context);
            this.bucketId = bucketId;
            this.buckets = buckets;
            this.mediaType = mediaType;
        }

        @Override
        public Cursor loadInBackground() {
            boolean video = mediaType == MEDIA_TYPE_VIDEO;
            Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            List<String> projection = new ArrayList<>();
            for (String column : COLUMNS) {
                if (MediaColumns.COUNT.equals(column) || (!video && MediaColumns.DURATION.equals(column))) {
                    continue;
                }
                projection.add(column);
            }
            String selection = MediaColumns.SIZE + ">0";
            String[] args = null;
            if (!TextUtils.isEmpty(bucketId)) {
                selection += " AND " + MediaColumns.BUCKET_ID + "=?";
                args = new String[]{bucketId};
            }
            Cursor source = getContext().getContentResolver().query(uri,
                    projection.toArray(new String[0]), selection, args, ORDER);
            MatrixCursor result = new MatrixCursor(COLUMNS);
            if (source == null) {
                return result;
            }
            try {
                Map<String, Object[]> folders = new LinkedHashMap<>();
                while (source.moveToNext()) {
                    if (isLoadInBackgroundCanceled()) {
                        break;
                    }
                    Object[] row = readRow(source);
                    if (!buckets) {
                        result.addRow(row);
                        continue;
                    }
                    // Rows come newest first, so a folder's first row is its cover.
                    String bucket = String.valueOf(row[BUCKET_ID_INDEX]);
                    Object[] cover = folders.get(bucket);
                    if (cover == null) {
                        folders.put(bucket, row);
                    } else {
                        cover[COUNT_INDEX] = (Integer) cover[COUNT_INDEX] + 1;
                    }
                }
                for (Object[] row : folders.values()) {
                    result.addRow(row);
                }
            } finally {
                source.close();
            }
            result.setNotificationUri(getContext().getContentResolver(), uri);
            return result;
        }

        /**
         * Copies the current row into the COLUMNS layout. Missing numeric values become 0 and the
         * count starts at 1.
         */
        private static Object[] readRow(Cursor source) {
            Object[] row = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                int index = source.getColumnIndex(COLUMNS[i]);
                if (index >= 0 && !source.isNull(index)) {
                    row[i] = source.getType(index) == Cursor.FIELD_TYPE_INTEGER
                            ? (Object) source.getLong(index) : source.getString(index);
                } else if (isNumeric(COLUMNS[i])) {
                    row[i] = 0L;
                }
            }
            row[COUNT_INDEX] = 1;
            return row;
        }

        private static boolean isNumeric(String column) {
            return MediaColumns.ID.equals(column) || MediaColumns.SIZE.equals(column)
                    || MediaColumns.WIDTH.equals(column) || MediaColumns.HEIGHT.equals(column)
                    || MediaColumns.DATE_ADDED.equals(column) || MediaColumns.DATE_MODIFIED.equals(column)
                    || MediaColumns.DURATION.equals(column);
        }
    }
}
