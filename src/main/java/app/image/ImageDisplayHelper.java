package app.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import hn.d_2;

import hs.h_2;

/**
 * Static helpers that build display options and pass image requests to d_2.a(). The class cannot
 * be instantiated.
 */
public class ImageDisplayHelper {
    public static final int LARGE_SIZE = 100;
    public static final int SMALL_SIZE = 50;
    /**
     * Keyed only by stub resource id, so every caller with the same id gets the same options
     * object. Neither the image type nor a corner radius is part of the key.
     */
    private static final SparseArray<hn.c_2> optionsCache = new SparseArray<>();

    private ImageDisplayHelper() {
    }

    /**
     * This is the common base for every options factory below. RGB_565 stores 2 bytes per pixel
     * instead of 4 for ARGB_8888 and has no alpha channel, so transparent areas of an image are
     * not kept.
     */
    private static hn.c_2.a_2 defaultOptionsBuilder() {
        hn.c_2.a_2 builder = new hn.c_2.a_2();
        builder.c(true);
        builder.d(true);
        builder.e(true);
        builder.a(Bitmap.Config.RGB_565);
        builder.a(ImageScaleType.EXACTLY);
        return builder;
    }

    /**
     * A null or empty url returns without any request.
     */
    public static void loadImage(String url, String cacheUrlKey, int circleRadius, hq.a_2 listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        d_2.a().a(url, cacheUrlKey, listener);
    }

    /**
     * The first call for a given stubResId fixes the placeholders. Later calls only rewrite the
     * type on the shared object, so the type from the last call applies to everyone holding that
     * object.
     */
    private static hn.c_2 cachedOptions(int imageType, int stubResId) {
        hn.c_2 opts = optionsCache.get(stubResId);
        if (opts == null) {
            opts = defaultOptionsBuilder().g(imageType)
                    .b(stubResId)
                    .c(stubResId)
                    .d(stubResId)
                    .b(stubResId).c();
            optionsCache.put(stubResId, opts);
        }
        // The cache key ignores imageType, so the type is reset on every fetch, cache hit or miss.
        opts.a(imageType);
        return opts;
    }

    /**
     * Built fresh on every call and never cached, because the radius varies per call.
     */
    public static hn.c_2 buildOptions(int imageType, int imageResId, int circleRadius) {
        return defaultOptionsBuilder().g(imageType).b(imageResId).c(imageResId).d(imageResId).b(imageResId).i(circleRadius).c();
    }

    private static hn.c_2 roundedOptions(int circleRadius) {
        return defaultOptionsBuilder().g(1).i(circleRadius).c();
    }

    private static hn.c_2 stubOptions(int imageType, int stubResId) {
        return defaultOptionsBuilder().h(imageType).b(stubResId).d(stubResId).c(stubResId).c();
    }

    private static hn.c_2 roundedStubOptions(int imageType, int stubResId, int circleRadius) {
        return defaultOptionsBuilder().h(imageType).b(stubResId).d(stubResId).c(stubResId).i(circleRadius).c();
    }

    private static hn.c_2 loadingOptions(int imageType, int resId) {
        return defaultOptionsBuilder().h(imageType).b(resId).d(resId).c(resId).c();
    }

    private static hn.c_2 roundedLoadingOptions(int imageType, int resId, int circleRadius) {
        return defaultOptionsBuilder().h(imageType).b(resId).d(resId).c(resId).i(circleRadius).c();
    }

    public static void displayImage(final String imageID, String url, final ImageView imageView, int resId,
                                    int cornerRadius, hq.a_2 listener, boolean isGif) {
        // A zero radius shares the cached options. Any other radius allocates a new options object
        // per call.
        hn.c_2 opts = cornerRadius == 0 ?
                cachedOptions(0, resId) :
                buildOptions(0, resId, cornerRadius);
        d_2.a().a(h_2.a(imageID, 0), url, imageView, opts, listener, null, isGif);
    }

    public static void displayImageWithListener(final String imageID, String url, ImageView imageView,
                                                int resId, int cornerRadius, hq.a_2 listener,
                                                hq.b_2 progressListener) {
        displayImageFull(imageID, url, imageView, resId, cornerRadius, listener, progressListener, false);
    }

    public static void displayImageFull(String imageID, String url, ImageView imageView, int resId,
                                        int cornerRadius, hq.a_2 listener,
                                        hq.b_2 progressListener, boolean isGif) {
        // The same isGif flag selects type 1 or 0 for both the options and the h_2.a call below.
        hn.c_2 opts = cornerRadius == 0 ?
                cachedOptions(isGif ? 1 : 0, resId) :
                buildOptions(isGif ? 1 : 0, resId, cornerRadius);
        d_2.a().a(h_2.a(imageID, isGif ? 1 : 0), url, imageView, opts, listener, progressListener);
    }

    public static void displayImageSized(String imageID, String url, ImageSize imageSize, int resId,
                                         int cornerRadius, hq.a_2 listener) {
        hn.c_2 opts = cornerRadius == 0 ?
                cachedOptions(0, resId) :
                buildOptions(0, resId, cornerRadius);
        d_2.a().a(h_2.a(imageID, 0), url, imageSize, opts, listener);
    }

    public static void displayImageSource(int imageType, String imageID, String url,
                                          ImageSize imageSize, int resId, int cornerRadius,
                                          int loadingResId, hq.a_2 listener) {
        // loadingResId goes to the h(...) setter and resId to the placeholder setters.
        hn.c_2 opts = cornerRadius == 0 ?
                loadingOptions(loadingResId, resId) :
                roundedLoadingOptions(loadingResId, resId, cornerRadius);
        d_2.a().a(imageType, imageID, h_2.a(url, 0), imageSize, opts, listener, null);
    }

    public static void displayImageInView(int imageType, String imageID, String url,
                                          ImageSize imageSize, ImageView imageView, hn.c_2 options,
                                          hq.a_2 listener) {
        d_2.a().a(url, imageID, imageSize, imageView, options, listener, null);
    }

    public static void displayImageSizedWithListener(final String imageID, String url,
                                                     ImageSize imageSize, int resId,
                                                     int cornerRadius, hq.a_2 listener,
                                                     hq.b_2 progressListener) {
        // The options are always built fresh here, and the type is forced to 1 to match the 1
        // passed to h_2.a.
        hn.c_2 opts = roundedOptions(cornerRadius);
        opts.a(1);
        d_2.a().a(h_2.a(imageID, 1), url, imageSize, opts, listener, progressListener);
    }

    public static void displayImageToView(String imageID, String url,
                                          ImageSize imageSize, View view,
                                          int resId, int cornerRadius) {
        // A stub id of 0 is passed.
        displayImageToViewWithStub(imageID, url, imageSize, view, resId, 0, cornerRadius);
    }

    public static void displayImageToViewWithStub(String imageID, String url,
                                                  ImageSize imageSize, View view,
                                                  int resId, int stubResId, int cornerRadius) {
        displayImageToViewFull(imageID, url, imageSize, view, resId, cornerRadius, null, stubResId);
    }

    public static void displayImageToViewFull(String imageID, String url, ImageSize imageSize,
                                              View view, int resId, int cornerRadius,
                                              hq.a_2 listener, int stubResId) {
        // stubResId fills the first parameter of stubOptions and resId the placeholders.
        hn.c_2 opts = cornerRadius == 0 ?
                stubOptions(stubResId, resId) :
                roundedStubOptions(stubResId, resId, cornerRadius);
        d_2.a().a(imageID, url, imageSize, view, opts, listener, null, false);
    }

    public static void displayImageFit(final String imageID, String url, ImageSize imageSize, ImageView imageView) {
        // This shares the cache entry for key 0 with any other call whose resId is 0, and also
        // overwrites its type to 0.
        d_2.a().a(imageID, url, imageSize, imageView, cachedOptions(0, 0), null, null, true);
    }

    public static void displayImageSimple(final String imageID, String url, final ImageView imageView,
                                          int resId, int cornerRadius, hq.a_2 listener) {
        displayImageWithListener(imageID, url, imageView, resId, cornerRadius, listener, null);
    }
}
