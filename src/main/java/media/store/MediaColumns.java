package media.store;

/**
 * These are column names shared by the queries here. The two date columns count seconds while
 * DURATION counts milliseconds, so convert before comparing them.
 */
public interface MediaColumns {

    String ID = "_id";
    String DATA = "_data";

    /* columns of {@link android.provider.OpenableColumns} && {@link android.provider.MediaStore.MediaColumns} */
    String SIZE = "_size"; // long, Size of the media item, in bytes.
    String DISPLAY_NAME = "_display_name"; // Display name of the file

    String MIME_TYPE = "mime_type"; // String, MIME type of the item.

    String WIDTH = "width"; // width of the image.
    String HEIGHT = "height"; // height of the image.

    String DATE_ADDED = "date_added"; //  long, the time the media item was first added. seconds
    String DATE_MODIFIED = "date_modified"; // long, the time the media item was last modified.  seconds

    String DURATION = "duration"; // long, milliseconds, for audio and video

    // these for group by!
    String BUCKET_ID = "bucket_id";
    String BUCKET_DISPLAY_NAME = "bucket_display_name";
    String COUNT = "count";
}
