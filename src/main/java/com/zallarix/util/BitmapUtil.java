/*
 * Loads image files into memory-bounded bitmaps and converts bitmaps to and from bytes, Base64 and
 * drawables. The file decoders run a fixed sequence: decodeBounds reads only the size,
 * readExifRotation reads the EXIF orientation, computeSampleSize picks an integer subsample, the
 * pixels are decoded from a freshly opened stream, scaleBitmap trims the shorter side to
 * MAX_DIMENSION and rotateBitmap applies the EXIF angle. One Options object carries the bounds and
 * sample size through every step, and on OutOfMemoryError decodeFileRetry reuses it with the
 * sample size doubled. scaleBitmap and resizeBitmap recycle their input when they create a
 * replacement, while rotateBitmap and transformBitmap leave the source to the caller.
 */
package com.zallarix.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    /**
     * Upper bound, in pixels, for the shorter side of a decoded image; computeSampleSize and
     * scaleBitmap compare against it, and the decoders substitute it for any limit other than -1.
     */
    public static final int MAX_DIMENSION = 1200;
    /**
     * Pixel-count budget that setMaxPixels overwrites with whatever value it is given.
     */
    static int maxPixels = 786432; // 1024 * 768

    public static void setMaxPixels(int maxDimension) {
        maxPixels = maxDimension;
    }

    /**
     * Reads only the image header, so no pixel memory is allocated, and returns the Options
     * holding outWidth and outHeight. When BitmapFactory cannot read the size it reports -1, and
     * the EXIF width and length tags are used instead, each defaulting to 1 if absent; if EXIF
     * reading also fails, the -1 values stay.
     */
    public static Options decodeBounds(String file) {
        final Options options = new Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(file, options);
        // Cleared here so callers can pass the same Options straight to a full pixel decode.
        options.inJustDecodeBounds = false;
        if (options.outWidth == -1 || options.outHeight == -1) {
            try {
                ExifInterface exifInterface = new ExifInterface(file);
                options.outHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                options.outWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
            } catch (IOException e) {
                if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
        return options;
    }

    /**
     * Stream variant without the EXIF fallback; reading the header consumes bytes from the stream,
     * so a pixel decode needs a freshly opened stream.
     */
    public static Options decodeBounds(InputStream file) {
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(file, null, options);
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Decodes with the standard 1200-pixel limit on the shorter side.
     */
    public static Bitmap decodeDefaultScaledFile(String file) {
        return decodeScaledFile(file, MAX_DIMENSION);
    }

    public static Bitmap decodeScaledFile(String file, int maxDimension) {
        // Any value other than -1 is replaced by MAX_DIMENSION, so the only limits that reach the
        // sizing code are no limit (-1) and 1200.
        if (maxDimension != -1) {
            maxDimension = MAX_DIMENSION;
        }
        final Options options = BitmapUtil.decodeBounds(file);
        int rotation = readExifRotation(file);

        // Sets options.inSampleSize from the bounds; for a 3000x4000 photo it becomes 3000 / 1200
        // = 2, so the decode below yields 1500x2000.
        computeSampleSize(options, maxDimension, rotation);
        Bitmap ret = null;
        FileInputStream inputStream = null;
        try {
            // A new stream is opened because decodeBounds read the file separately; the finally
            // block closes it on every path.
            inputStream = new FileInputStream(file);
            ret = BitmapFactory.decodeStream(inputStream, null, options);
            if (ret != null && !ret.isRecycled()) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("BitmapUtil", "bitmap before decoded size is " + ret.getWidth() + "x"
                            + ret.getHeight());
                }
                // Continuing the 3000x4000 example, the 1500x2000 bitmap is scaled by 0.8 to
                // 1200x1600, and scaleBitmap recycles the 1500x2000 one.
                ret = scaleBitmap(maxDimension, options, ret);
                if (ret != null && !ret.isRecycled()) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("BitmapUtil", "bitmap after scale size is " + ret.getWidth() + "x"
                                + ret.getHeight() + " angle ; " + rotation);
                    }
                    // Rotating after scaling means the rotation copies the smaller bitmap; a 90 or
                    // 270 degree angle swaps width and height.
                    if (rotation != 0) {
                        ret = rotateBitmap(ret, rotation);
                    }
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("angle", rotation + " path=" + file);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
        } catch (OutOfMemoryError e) {
            // Out of memory: frees the upload cache and requests garbage collection before one
            // retry at half the resolution; that result is scaled inside decodeFileRetry and
            // rotated here.
            UploadCache.releaseMemory();
            if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
            System.gc();

            ret = BitmapUtil.decodeFileRetry(file, options, maxDimension);
            if (ret != null && rotation != 0) {
                ret = rotateBitmap(ret, rotation);
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
                }
            }
        }
        // Null when the file is missing, the data is not a decodable image, or the retry also ran
        // out of memory.
        return ret;
    }

    /**
     * Same pipeline as decodeScaledFile, but a true isScale returns the subsampled bitmap
     * unrotated and unscaled, so its shorter side can reach nearly twice MAX_DIMENSION, for
     * example 2399 pixels when the sample size rounds down to 1.
     */
    public static Bitmap decodeFileOptionalScale(String filePath, int maxDimension, boolean isScale) {
        if (maxDimension != -1) {
            maxDimension = MAX_DIMENSION;
        }
        final Options options = BitmapUtil.decodeBounds(filePath);
        int rotation = readExifRotation(filePath);
        computeSampleSize(options, maxDimension, rotation);
        Bitmap ret = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            ret = BitmapFactory.decodeStream(inputStream, null, options);
            if (ret != null && !ret.isRecycled()) {
                AppLogger.logDebug("BitmapUtil", "bitmap before decoded size is " + ret.getWidth() + "x"
                        + ret.getHeight());
            }
            // scaling and rotation are skipped when isScale is true
            if (ret != null && !ret.isRecycled() && !isScale) {
                ret = scaleBitmap(maxDimension, options, ret);
                if (ret != null && !ret.isRecycled()) {
                    AppLogger.logDebug("BitmapUtil", "bitmap after scale size is " + ret.getWidth() + "x"
                            + ret.getHeight());
                    if (rotation != 0) {
                        ret = rotateBitmap(ret, rotation);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
        } catch (OutOfMemoryError e) {
            UploadCache.releaseMemory();
            if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
            System.gc();
            // This path ignores isScale: the retried bitmap is scaled inside decodeFileRetry and
            // rotated here regardless.
            ret = BitmapUtil.decodeFileRetry(filePath, options, maxDimension);
            if (ret != null && rotation != 0) {
                ret = rotateBitmap(ret, rotation);
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
                }
            }
        }
        return ret;
    }

    /**
     * Shrinks so the shorter side equals maxDimension and never enlarges. The portrait test reads
     * the bitmap's width, while the landscape test reads the dimensions stored in options and
     * divides by the bitmap height; a 2000x1500 bitmap whose options show a short side above 1200
     * gets 1200 / 1500 = 0.8 and becomes 1600x1200. Square images match neither branch and stay
     * unscaled. When a new bitmap is created the input is recycled, so callers must use only the
     * returned one.
     */
    private static Bitmap scaleBitmap(int maxDimension, Options options, Bitmap bitmap) {
        float scale = 1.0f;
        if (maxDimension != -1 && bitmap.getWidth() < bitmap.getHeight() && bitmap.getWidth() > maxDimension) {
            scale = (float) maxDimension / (float) bitmap.getWidth();
        } else if (maxDimension != -1 && options.outHeight < options.outWidth && options.outHeight > MAX_DIMENSION) {
            scale = (float) maxDimension / (float) bitmap.getHeight();
        }
        if (scale != 1.0f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The filter flag enables bilinear filtering for a smoother downscale.
            Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (tmpBitmap != bitmap) {
                bitmap.recycle();
                bitmap = tmpBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Second attempt after an OutOfMemoryError: doubles inSampleSize on the caller's Options in
     * place (2 becomes 4, quartering the pixel count) and decodes by path. A second
     * OutOfMemoryError frees memory again and returns null instead of propagating.
     */
    public static Bitmap decodeFileRetry(String file, Options options, int maxDimension) {
        if (options == null || file == null) {
            return null;
        }
        Bitmap rv = null;
        try {
            options.inSampleSize *= 2;
            rv = BitmapFactory.decodeFile(file, options);
            if (rv == null) {
                return null;
            }
            rv = scaleBitmap(maxDimension, options, rv);
        } catch (OutOfMemoryError e) {
            UploadCache.releaseMemory();
            if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
            System.gc();
            return null;
        }
        return rv;
    }

    /**
     * Sets an integer inSampleSize from the header size: portrait 3000x4000 gives 3000 / 1200 = 2,
     * landscape 4000x3000 also gives 2, and a shorter side of 1200 or less or a square image gives
     * 1. Integer division rounds down, so the decoded shorter side stays at or above the limit and
     * scaleBitmap finishes the reduction. With -1 the image decodes at full size.
     */
    private static void computeSampleSize(Options options, int maxDimension, int rotation) {
        if (maxDimension != -1) {
            int sampleSize = 1;
            if (options.outWidth < options.outHeight && options.outWidth > maxDimension) {
                sampleSize = options.outWidth / maxDimension;
            } else if (options.outHeight < options.outWidth && options.outHeight > MAX_DIMENSION) {
                sampleSize = options.outHeight / maxDimension;
            }

            options.inSampleSize = sampleSize;
        } else {
            options.inSampleSize = 1;
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static int readExifRotation(String filePath) {
        int rotation = 0;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (IOException e) {
            if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
        }
        return rotation;
    }

    /**
     * Returns a rotated copy, or the input itself when creation throws (including
     * OutOfMemoryError) or yields the same object; the input is not recycled here, so after a
     * successful rotation the caller owns both bitmaps.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rv = null;
        try {
            rv = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (rv != null && bitmap != rv) {
            return rv;
        }
        return bitmap;
    }

    /**
     * Transform source Bitmap to a new Bitmap with width, height and transform
     * matrix.
     *
     * @param bitmap
     *            The bitmap to transform.
     * @param width
     *            Width of transformed bitmap.
     * @param height
     *            Height of transformed bitmap.
     * @param matrix
     *            Transform matrix for the operation.
     * @return The transformed bitmap, or the original bitmap when no
     *         transform is needed.
     */
    public static Bitmap transformBitmap(Bitmap bitmap, int width, int height, Matrix matrix) {
        // Early return for no-op.
        if (!bitmap.isMutable() && width == bitmap.getWidth() && height == bitmap.getHeight()
                && (matrix == null || matrix.isIdentity())) {
            // A mutable source never takes this path, so mutable input always yields a fresh copy
            // even for an identity transform.
            return bitmap;
        }

        Canvas canvas = new Canvas();

        Rect fromR = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF toR = new RectF(0, 0, width, height);

        // ALPHA_8 and RGB_565 sources keep their config; ARGB_8888, any other config and a null
        // config all produce ARGB_8888.
        Bitmap.Config config = Bitmap.Config.ARGB_8888;

        // Get the source bitmap's config, not default the dst's config.
        Bitmap.Config sourceConfig = bitmap.getConfig();
        if (sourceConfig != null) {
            switch (sourceConfig) {
                case ALPHA_8:
                    config = Bitmap.Config.ALPHA_8;
                    break;
                case RGB_565:
                    config = Bitmap.Config.RGB_565;
                    break;
                case ARGB_8888:
                default:
                    config = Bitmap.Config.ARGB_8888;
                    break;
            }
        }

        Paint paint;

        Bitmap newBitmap = null;

        if (matrix != null && !matrix.isIdentity()) {
            // A matrix that rotates by other than a multiple of 90 degrees or skews leaves
            // transparent corners, so such output is forced to ARGB_8888 and drawn anti-aliased.
            boolean transformed = !matrix.rectStaysRect();

            RectF dst = new RectF();

            // The output size is the bounding box of the target rectangle after the matrix; a
            // 45-degree rotation of 100x100 gives about 141x141.
            matrix.mapRect(dst, toR);

            // The width & height maybe zero => exception of "can't create a zero
            // size
            // bitmap".
            newBitmap = Bitmap.createBitmap(Math.round(dst.width()), Math.round(dst.height()),
                    transformed ? Bitmap.Config.ARGB_8888 : config);

            // Shifts the mapped box so its top-left lands at the origin; without this, content
            // mapped to negative coordinates would be clipped.
            canvas.translate(-dst.left, -dst.top);
            canvas.concat(matrix);

            paint = new Paint();
            paint.setFilterBitmap(true);
            if (transformed) {
                paint.setAntiAlias(true);
            }
        } else {
            // Without a matrix the source is stretched into width by height with a null paint, so
            // no filtering is applied.
            newBitmap = Bitmap.createBitmap(width, height, config);
            paint = null;
        }

        newBitmap.setDensity(bitmap.getDensity());
        canvas.setBitmap(newBitmap);
        canvas.drawBitmap(bitmap, fromR, toR, paint);
        // Detaches the canvas so it keeps no reference to the returned bitmap.
        canvas.setBitmap(null);

        return newBitmap;
    }

    /**
     * @param maxKb
     *            流中最大大小
     */
    public static byte[] compressToSize(Bitmap bitmap, int maxKb) {
        // Compresses as JPEG at quality 100, then 90, 80 down to 10 and finally 1, stopping once
        // the byte count divided by 1024, rounded down, is at most maxKb; 102,399 bytes counts as
        // 99 KB. After the quality-1 attempt the loop exits regardless, so the result can still
        // exceed maxKb.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, 100, baos);
        int option = 90;
        while (baos.toByteArray().length / 1024 > maxKb) {
            baos.reset();
            bitmap.compress(CompressFormat.JPEG, option, baos);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("压缩图片" + option, "lengh: " + baos.toByteArray().length);
            }
            option -= 10;
            // Quality 0 is skipped: after 10 the next attempt uses 1, and the following decrement
            // to -9 ends the loop.
            if (option == 0) {
                option = 1;
            }
            if (option < 0) {
                break;
            }
        }
        return baos.toByteArray();
    }

    /**
     * Null or empty input returns null, and malformed Base64 or bytes that are not an image also
     * end in null, since every Throwable is caught.
     */
    public static Bitmap decodeBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Throwable e) {
            if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace(BitmapUtil.class.getSimpleName(), e);
        }
        return null;
    }

    /**
     * 编码数据
     *
     */
    public static String encodeToBase64(Bitmap bitmap) {
        // Encodes as quality-100 JPEG, so transparency is not kept, and Base64.DEFAULT wraps the
        // text with line breaks. Returns null for a null bitmap or an IOException.
        String strBase64 = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = null;
            try {

                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data afterwards.
                baos.close();
                byte[] bitmapArray = baos.toByteArray();
                strBase64 = Base64.encodeToString(bitmapArray, Base64.DEFAULT);
            } catch (IOException e) {
                if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace(BitmapUtil.class.getSimpleName(), e);
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace(BitmapUtil.class.getSimpleName(), e);
                    }
                }
            }
        }
        return strBase64;
    }

    /**
     * Scales each axis independently, so the aspect ratio follows the target; 200x100 to 100x100
     * uses factors 0.5 and 1.0. The source is recycled when a new bitmap comes back, so callers
     * must drop their reference to it.
     */
    public static Bitmap resizeBitmap(int newWidth, int newHeight, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (newBitmap != bitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * Renders at the drawable's intrinsic size, so the drawable needs positive intrinsic
     * dimensions; createBitmap throws for zero or negative ones. Opaque drawables use RGB_565,
     * half the memory of ARGB_8888, and setBounds changes the drawable's own bounds as a side
     * effect.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * PNG is lossless, so the quality argument has no effect and transparency is kept.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

}
