/*
 * Static image helpers: reading a file's dimensions corrected for EXIF rotation, building bitmap
 * cache keys through ImageKeyUtil, and computing a scale that fits an image to the screen.
 * getImageSize combines getExifRotation with the bounds read by BitmapUtil.
 */
package app.image;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;

import com.zallarix.util.BitmapUtil;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;

import imagekey.ImageKeyUtil;

import java.io.IOException;

public class ImageUtils {

    public static ImageSize getImageSize(String filePath) {
        // Example: a 4000x3000 file tagged with 90 degrees yields ImageSize(3000, 4000), while 0
        // or 180 keeps 4000x3000. Null options give null.
        int degree = getExifRotation(filePath);
        BitmapFactory.Options options = readImageBounds(filePath);
        return options != null ?
                new ImageSize(
                        degree == 0 || degree == 180 ? options.outWidth : options.outHeight,
                        degree == 0 || degree == 180 ? options.outHeight : options.outWidth
                ) : null;
    }

    public static int getExifRotation(String filepath) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filepath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the four listed tags map to an angle; mirrored and transposed values leave 0,
            // and so does an IOException.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    rotate = 0;
                    break;
            }
        } catch (IOException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
        return rotate;
    }

    public static BitmapFactory.Options readImageBounds(String path) {
        return BitmapUtil.decodeBounds(path);
    }

    public static boolean isSamsung() {
        // Lowercasing makes the manufacturer match case-insensitive.
        return "samsung".equals(Build.MANUFACTURER.toLowerCase());
    }


    /**
     * Returns p1 unchanged; p2 is ignored.
     */
    public static String passThrough(String p1, int p2){
        return p1;
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * The key combines the URL, the flag and the target size; the browsers look up cached bitmaps
     * with it.
     */
    public static String resolveUrl(String imageUrl, boolean picturePixel, int width, int height) {
        return ImageKeyUtil.buildKey(imageUrl, picturePixel, width, height);
    }

    /**
     * Portrait images (width < height) scale so their width fills the short screen side, and all
     * others so their height fills the long side. Example: 540x960 on a 1080 short side gives 2.0.
     * A zero width or height gives 1.0.
     */
    public static float calcScale(int width, int height) {
        if (width == 0 || height == 0) {
            return 1.0F;
        }
        int minSize = ScreenUtil.getMinScreenSide();
        int maxSize = ScreenUtil.getMaxScreenSide();
        return width < height ? 1.0f * minSize / width : 1.0f * maxSize / height;
    }
}
