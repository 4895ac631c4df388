/*
 * Builds ImageOptions and forwards load and display requests to the app's ImageLoader, with keys
 * made through ImageKeyUtil. Every options set starts from the same defaults. In most methods a
 * zero corner radius selects plain options, while a non-zero radius builds fresh rounded ones.
 * Plain display options are shared per placeholder resource id through a SparseArray, so later
 * callers get the same instance with its image type rewritten.
 */
package app.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import imageloader.ImageLoader;
import imageoptions.ImageOptions;

import imagekey.ImageKeyUtil;

/**
 * Static helpers that build display options and pass image requests to ImageLoader. The class cannot
 * be instantiated.
 */
public class ImageDisplayHelper {
    public static final int LARGE_SIZE = 100;
    public static final int SMALL_SIZE = 50;
    /**
     * Keyed only by placeholder resource id; the image type is not part of the key.
     */
    private static final SparseArray<ImageOptions> optionsCache = new SparseArray<>();

    private ImageDisplayHelper() {
    }

    /**
     * Defaults: memory and disk caching, EXIF orientation honored, RGB_565 decoding (2 bytes per
     * pixel instead of 4 for ARGB_8888) and EXACTLY scaling.
     */
    private static ImageOptions.Builder defaultOptionsBuilder() {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        return builder;
    }

    /**
     * An empty or null url returns without any callback.
     */
    public static void loadImage(String url, String cacheUrlKey, int circleRadius, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, cacheUrlKey, listener);
    }

    /**
     * The first call for a stub id builds and stores the options; later calls return the same
     * object after setting its type. Example: cachedOptions(1, R) followed by cachedOptions(0, R)
     * leaves the shared object at type 0 for every holder.
     */
    private static ImageOptions cachedOptions(int imageType, int stubResId) {
        ImageOptions opts = optionsCache.get(stubResId);
        if (opts == null) {
            opts = defaultOptionsBuilder().imageType(imageType)
                    .showImageOnLoading(stubResId)
                    .showImageForEmptyUri(stubResId)
                    .showImageOnFail(stubResId)
                    .showImageOnLoading(stubResId).build();
            optionsCache.put(stubResId, opts);
        }
        opts.setImageType(imageType);
        return opts;
    }

    /**
     * Always returns a new object, so the radius never reaches the shared cache.
     */
    public static ImageOptions buildOptions(int imageType, int imageResId, int circleRadius) {
        return defaultOptionsBuilder().imageType(imageType).showImageOnLoading(imageResId).showImageForEmptyUri(imageResId).showImageOnFail(imageResId).showImageOnLoading(imageResId).roundedRadius(circleRadius).build();
    }

    private static ImageOptions roundedOptions(int circleRadius) {
        return defaultOptionsBuilder().imageType(1).roundedRadius(circleRadius).build();
    }

    private static ImageOptions stubOptions(int imageType, int stubResId) {
        return defaultOptionsBuilder().imageType(imageType).showImageOnLoading(stubResId).showImageOnFail(stubResId).showImageForEmptyUri(stubResId).build();
    }

    private static ImageOptions roundedStubOptions(int imageType, int stubResId, int circleRadius) {
        return defaultOptionsBuilder().imageType(imageType).showImageOnLoading(stubResId).showImageOnFail(stubResId).showImageForEmptyUri(stubResId).roundedRadius(circleRadius).build();
    }

    private static ImageOptions loadingOptions(int imageType, int resId) {
        return defaultOptionsBuilder().imageType(imageType).showImageOnLoading(resId).showImageOnFail(resId).showImageForEmptyUri(resId).build();
    }

    private static ImageOptions roundedLoadingOptions(int imageType, int resId, int circleRadius) {
        return defaultOptionsBuilder().imageType(imageType).showImageOnLoading(resId).showImageOnFail(resId).showImageForEmptyUri(resId).roundedRadius(circleRadius).build();
    }

    public static void displayImage(final String imageID, String url, final ImageView imageView, int resId,
                                    int cornerRadius, ImageLoadingListener listener, boolean isGif) {
        // A zero radius reuses the cached type-0 options for resId; any other radius builds
        // rounded options.
        ImageOptions opts = cornerRadius == 0 ?
                cachedOptions(0, resId) :
                buildOptions(0, resId, cornerRadius);
        // The key is built with type 0 even when isGif is true; isGif is passed to the loader as
        // its last argument.
        ImageLoader.getInstance().displayImage(ImageKeyUtil.buildKey(imageID, 0), url, imageView, opts, listener, null, isGif);
    }

    public static void displayImageWithListener(final String imageID, String url, ImageView imageView,
                                                int resId, int cornerRadius, ImageLoadingListener listener,
                                                ImageLoadingProgressListener progressListener) {
        // Always passes false for isGif.
        displayImageFull(imageID, url, imageView, resId, cornerRadius, listener, progressListener, false);
    }

    public static void displayImageFull(String imageID, String url, ImageView imageView, int resId,
                                        int cornerRadius, ImageLoadingListener listener,
                                        ImageLoadingProgressListener progressListener, boolean isGif) {
        // The same isGif flag selects type 1 or 0 for both the options and the ImageKeyUtil.buildKey call below.
        ImageOptions opts = cornerRadius == 0 ?
                cachedOptions(isGif ? 1 : 0, resId) :
                buildOptions(isGif ? 1 : 0, resId, cornerRadius);
        ImageLoader.getInstance().displayImage(ImageKeyUtil.buildKey(imageID, isGif ? 1 : 0), url, imageView, opts, listener, progressListener);
    }

    public static void displayImageSized(String imageID, String url, ImageSize imageSize, int resId,
                                         int cornerRadius, ImageLoadingListener listener) {
        ImageOptions opts = cornerRadius == 0 ?
                cachedOptions(0, resId) :
                buildOptions(0, resId, cornerRadius);
        // No view is passed, so the result reaches the caller only through the listener, at the
        // given size.
        ImageLoader.getInstance().loadImage(ImageKeyUtil.buildKey(imageID, 0), url, imageSize, opts, listener);
    }

    public static void displayImageSource(int imageType, String imageID, String url,
                                          ImageSize imageSize, int resId, int cornerRadius,
                                          int loadingResId, ImageLoadingListener listener) {
        // Here the radius chooses between plain and rounded loading options, neither cached; the
        // cache key is built from url, and imageID is passed separately.
        ImageOptions opts = cornerRadius == 0 ?
                loadingOptions(loadingResId, resId) :
                roundedLoadingOptions(loadingResId, resId, cornerRadius);
        ImageLoader.getInstance().loadImage(imageType, imageID, ImageKeyUtil.buildKey(url, 0), imageSize, opts, listener, null);
    }

    public static void displayImageInView(int imageType, String imageID, String url,
                                          ImageSize imageSize, ImageView imageView, ImageOptions options,
                                          ImageLoadingListener listener) {
        // Passes the caller's options through unchanged.
        ImageLoader.getInstance().displayImage(url, imageID, imageSize, imageView, options, listener, null);
    }

    public static void displayImageSizedWithListener(final String imageID, String url,
                                                     ImageSize imageSize, int resId,
                                                     int cornerRadius, ImageLoadingListener listener,
                                                     ImageLoadingProgressListener progressListener) {
        // The options are always built fresh here, and the type is forced to 1 to match the 1
        // passed to ImageKeyUtil.buildKey.
        ImageOptions opts = roundedOptions(cornerRadius);
        opts.setImageType(1);
        ImageLoader.getInstance().loadImage(ImageKeyUtil.buildKey(imageID, 1), url, imageSize, opts, listener, progressListener);
    }

    public static void displayImageToView(String imageID, String url,
                                          ImageSize imageSize, View view,
                                          int resId, int cornerRadius) {
        // Uses 0 as the stub resource.
        displayImageToViewWithStub(imageID, url, imageSize, view, resId, 0, cornerRadius);
    }

    public static void displayImageToViewWithStub(String imageID, String url,
                                                  ImageSize imageSize, View view,
                                                  int resId, int stubResId, int cornerRadius) {
        displayImageToViewFull(imageID, url, imageSize, view, resId, cornerRadius, null, stubResId);
    }

    public static void displayImageToViewFull(String imageID, String url, ImageSize imageSize,
                                              View view, int resId, int cornerRadius,
                                              ImageLoadingListener listener, int stubResId) {
        // Builds fresh options on each call, without touching the shared cache.
        ImageOptions opts = cornerRadius == 0 ?
                stubOptions(stubResId, resId) :
                roundedStubOptions(stubResId, resId, cornerRadius);
        // No progress listener is passed.
        ImageLoader.getInstance().displayImage(imageID, url, imageSize, view, opts, listener, null, false);
    }

    public static void displayImageFit(final String imageID, String url, ImageSize imageSize, ImageView imageView) {
        // Uses the options cached under resource id 0 with type 0, so it shares that instance with
        // any other call whose placeholder is 0.
        ImageLoader.getInstance().displayImage(imageID, url, imageSize, imageView, cachedOptions(0, 0), null, null, true);
    }

    public static void displayImageSimple(final String imageID, String url, final ImageView imageView,
                                          int resId, int cornerRadius, ImageLoadingListener listener) {
        // Forwards without a progress listener.
        displayImageWithListener(imageID, url, imageView, resId, cornerRadius, listener, null);
    }
}
