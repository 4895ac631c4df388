/*
 * Builds a blurred, tinted copy of a bitmap. compress draws the source into a small work bitmap,
 * runs boxBlur over its pixel array three times in each direction, scales it up to the output size
 * and then paints the tint. boxBlur works in place on one int ARGB array and uses clamp to repeat
 * the edge pixels.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Frosted-glass pictures: the source is shrunk, box-blurred three times (close to a Gaussian
 * blur), scaled to the requested size and tinted with the config colour.
 */
public final class BitmapCompressor {

    private BitmapCompressor() {
    }

    /**
     * Returns a new bitmap of config.width x config.height (the source size when either is 0 or
     * less). The source is not changed.
     */
    public static Bitmap compress(Context context, Bitmap source, BlurConfig config) {
        int outWidth = config.width > 0 ? config.width : source.getWidth();
        int outHeight = config.height > 0 ? config.height : source.getHeight();
        int sampling = Math.max(1, config.sampling);
        // E.g. a 400x300 output with sampling 8 is blurred on a 50x37 bitmap; the Math.max calls
        // keep both sides at least 1 for tiny outputs or a sampling of 0.
        int smallWidth = Math.max(1, outWidth / sampling);
        int smallHeight = Math.max(1, outHeight / sampling);

        Bitmap small = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                new Rect(0, 0, smallWidth, smallHeight), paint);

        int[] pixels = new int[smallWidth * smallHeight];
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        int radius = Math.max(1, config.radius);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, smallWidth, smallHeight, radius, true);
            boxBlur(pixels, smallWidth, smallHeight, radius, false);
        }
        small.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);

        // createScaledBitmap can return the same bitmap when the sizes already match, so small is
        // recycled only when a new one was made.
        Bitmap result = Bitmap.createScaledBitmap(small, outWidth, outHeight, true);
        if (result != small) {
            small.recycle();
        }
        // A fully transparent colour skips the tint; a Canvas needs a mutable bitmap, so an
        // immutable result is copied first.
        if ((config.color >>> 24) != 0) {
            if (!result.isMutable()) {
                Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, true);
                result.recycle();
                result = copy;
            }
            new Canvas(result).drawColor(config.color);
        }
        return result;
    }

    /**
     * One pass of a moving-average blur along rows (horizontal) or columns, per channel.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int length = horizontal ? width : height;
        int lines = horizontal ? height : width;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                // The line is copied out first because results are written back into pixels while
                // later sums still need the unblurred values.
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            int a = 0, r = 0, g = 0, b = 0;
            // E.g. radius 8 averages 17 pixels; beyond either end the edge pixel is counted again
            // through clamp.
            int window = radius * 2 + 1;
            for (int i = -radius; i <= radius; i++) {
                int p = line[clamp(i, length)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel sum is at most 255 * window, so the division yields 0..255 and no
                // channel spills into its neighbour.
                int out = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                pixels[horizontal ? l * width + i : i * width + l] = out;
                // Slides the window one step by adding the pixel that enters on the right and
                // dropping the one that leaves on the left.
                int add = line[clamp(i + radius + 1, length)];
                int remove = line[clamp(i - radius, length)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
