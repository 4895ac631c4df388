package app.thumbnail;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Frame thumbnails of local video files for the album grid.
 */
public final class ThumbnailDecoder {

    private ThumbnailDecoder() {
    }

    /**
     * A frame of the video, scaled down so its width is at most the given width (aspect kept).
     * Returns null when the file cannot be read.
     */
    public static Bitmap decode(String videoPath, int width) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        if (videoPath.startsWith("file://")) {
            videoPath = videoPath.substring("file://".length());
        }
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null || width <= 0 || frame.getWidth() <= width) {
            return frame;
        }
        int height = Math.max(1, Math.round(frame.getHeight() * (width / (float) frame.getWidth())));
        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        if (scaled != frame) {
            frame.recycle();
        }
        return scaled;
    }
}
