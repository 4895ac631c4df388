package com.zallarix.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import app.image.ImageDisplayHelper;
import imagekey.ImageKeyUtil;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import imageoptions.ImageOptions;
import tinker.app.AppConfig;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageUrlBuilder {

    /**
     * Candidate widths for resolveUrl. On a tie the earlier entry wins, because findClosestWidth
     * only replaces on a strictly smaller distance.
     */
    private static final int[] WIDTH_BUCKETS = {100, 180, 240, 360, 480, 640, 1200};

    public enum PicType {
        HEADER,
        DYNAMIC
    }

    /**
     * A null raw is returned as null. Both PicType cases currently snap the same way, e.g. width
     * 300 is 60 from both 240 and 360, so 240 is kept and "X" becomes "X_240.jpg".
     */
    public static String resolveUrl(String raw, int width, PicType type) {
        if (raw != null && raw.startsWith(File.separator)) {
            return "file://" + raw;
        } else if (raw != null && raw.startsWith(AppConfig.imageServerUrl)) {
            int size = width;
            switch (type) {
                case HEADER:
                    size = findClosestWidth(WIDTH_BUCKETS, width);
                    break;
                case DYNAMIC:
                    size = findClosestWidth(WIDTH_BUCKETS, width);
                    break;
            }
            String scaled = getSizedUrl(raw, size, size);
            return TextUtils.isEmpty(scaled) ? raw : scaled;
        }
        return raw;
    }

    /**
     * Needs a non-empty array. For target 500, 480 (distance 20) beats 640 (distance 140).
     */
    private static int findClosestWidth(int[] buckets, int target) {
        int bestIndex = 0;
        for (int i = 1, len = buckets.length; i < len; i++) {
            if (Math.abs(buckets[i] - target) < Math.abs(buckets[bestIndex] - target)) {
                bestIndex = i;
            }
        }
        return buckets[bestIndex];
    }

    public static String getSizedUrl(String url, int width, int height) {
        return appendSizeSuffix(null, url, width, height);
    }

    /**
     * Height is ignored; only the width goes into the suffix. A URL that already ends in the same
     * suffix comes back unchanged, so "a_240.jpg" at width 240 is not suffixed twice. A passed
     * builder is cleared first so it can be reused.
     */
    public static String appendSizeSuffix(StringBuilder builder, String url, int width, int height) {
        if (builder == null) {
            builder = new StringBuilder();
        } else {
            builder.delete(0, builder.length());
        }
        String suffix = new StringBuilder().append('_').append(width).append(".jpg").toString();
        if (url.endsWith(suffix)) {
            return url;
        } else {
            builder.append(url).append(suffix);
            return builder.toString();
        }
    }

    public static ImageLoadingListener newLoadListener(ImageView imageView, PicUrl picUrl, int defaultImgRId, int width, int height) {
        return new ImageFallbackListener(imageView, picUrl, defaultImgRId, width, height);
    }

    public static void display(ImageView imageView, PicUrl picUrl, String url, int defaultImgRId, ImageSize size) {
        display(imageView, picUrl, url, defaultImgRId, size.getWidth(), size.getHeight());
    }

    /**
     * An empty URL shows the default resource directly and never reaches the loader.
     */
    public static void display(ImageView imageView, PicUrl picUrl, String url, int defaultImgRId, int w, int h) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultImgRId);
        } else {
            displayWithListener(imageView, picUrl, url, defaultImgRId, w, h, newLoadListener(imageView, picUrl, defaultImgRId, w, h));
        }
    }

    public static void displayWithListener(ImageView imageView, PicUrl picUrl, String url, int defaultImgRId, int w, int h, ImageLoadingListener listener) {
        displayFull(imageView, picUrl, url, defaultImgRId, w, h, listener, true);
    }

    /**
     * Lets the caller choose disk caching. Unlike the overload above, it does not check for an
     * empty URL.
     */
    public static void display(ImageView imageView, PicUrl picUrl, String url, int defaultImgRId, int w, int h, boolean cacheOnDisk) {
        ImageLoadingListener listener = newLoadListener(imageView, picUrl, defaultImgRId, w, h);
        displayFull(imageView, picUrl, url, defaultImgRId, w, h, listener, cacheOnDisk);
    }

    /**
     * The normalized URL is used both for the cache key and for the load, so they match. picUrl
     * must be non-null.
     */
    public static void displayFull(ImageView imageView, PicUrl picUrl, String url, int defaultImgRId,
                                   int w, int h, ImageLoadingListener listener, boolean cacheOnDisk) {
        url = ImageKeyUtil.buildKey(url, 0);
        ImageDisplayHelper.displayImage(url, picUrl.getCacheKey(url, w, h), imageView, defaultImgRId, picUrl.getRotation(), listener, cacheOnDisk);
    }

    public static void displayRounded(ScaleImageView imageView, PicUrl picUrl, String url, int defaultImgRId,
                                      int width, int height, float roundPixels) {
        // The radius is set before either branch, so it is applied before the default image or the
        // load.
        imageView.setCornerRadius(roundPixels);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultImgRId);
        } else {
            displayWithListener(imageView, picUrl, url, defaultImgRId, width, height, newLoadListener(imageView, picUrl, defaultImgRId, width, height));
        }
    }

    /**
     * Loads into a size with no view attached; the result reaches only the listener.
     */
    public static void display(ImageSize size, PicUrl picUrl, String url, int defaultImgRId, int width, int height, ImageLoadingListener listener) {
        url = ImageKeyUtil.buildKey(url, 0);
        ImageDisplayHelper.displayImageSized(url, picUrl.getCacheKey(url, width, height), size, defaultImgRId, picUrl.getRotation(), listener);
    }

    public static void displayWithOptions(int defaultImg, ImageSize size, ImageView imageView, ImageOptions options, PicUrl picUrl, String url, ImageLoadingListener listener, boolean cacheOnDisk) {
        url = ImageKeyUtil.buildKey(url, 0);
        // Uses the four-argument cache key that also takes cacheOnDisk.
        ImageDisplayHelper.displayImageInView(defaultImg, picUrl.getCacheKey(url, size.getWidth(), size.getHeight(), cacheOnDisk), url, size, imageView, options, listener);
    }

    /**
     * Builds options with memory and disk caching, EXIF rotation, ARGB_8888, no scaling and no
     * load delay. The default resource is shown for an empty URI and on failure.
     */
    public static ImageOptions buildDisplayOptions(int showImageOnLoading, int roundedRadius, int defaultImgRId, boolean shouldDelay) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.imageScaleType(ImageScaleType.NONE);
        return builder.showImageOnLoading(showImageOnLoading).delayBeforeLoading(0).showImageForEmptyUri(defaultImgRId)
                .showImageOnFail(defaultImgRId).roundedRadius(roundedRadius).shouldDelay(shouldDelay).resetViewBeforeLoading(true).build();
    }

    /**
     * Appending "_not" keeps these cache entries apart from those of display for the same URL and
     * size. The raw URL, not the buildKey result, is what gets loaded.
     */
    public static void displayWithNotKey(ImageView imageView, PicUrl picUrl, String url, int defaultImgRId, int w, int h) {
        String cacheKey = picUrl.getCacheKey(ImageKeyUtil.buildKey(url, 0), w, h) + "_not";
        ImageLoadingListener listener = newLoadListener(imageView, picUrl, defaultImgRId, w, h);
        ImageDisplayHelper.displayImageSimple(url, cacheKey, imageView, defaultImgRId, picUrl.getRotation(), listener);
    }

    public static void displayWithNotKey(ImageView imageView, PicUrl picUrl, String url, int defaultImgRId, ImageSize size) {
        String cacheKey = picUrl.getCacheKey(ImageKeyUtil.buildKey(url, 0), size.getWidth(), size.getHeight()) + "_not";
        ImageLoadingListener listener = newLoadListener(imageView, picUrl, defaultImgRId, size.getWidth(), size.getHeight());
        ImageDisplayHelper.displayImageSimple(url, cacheKey, imageView, defaultImgRId, picUrl.getRotation(), listener);
    }

    /**
     * Loads only on Wi-Fi or when wifiOnly is false, at the screen's short side by long side. With
     * no view it only requests the image into that size.
     */
    public static void displayIfNetworkAllowed(ImageView imageView, String url, boolean wifiOnly) {
        if (NetworkUtils.isWifi() || !wifiOnly) {
            PicUrl picUrl = PicUrl.newPicUrl(url);
            ImageSize imageSize = new ImageSize(ScreenUtil.getMinScreenSide(), ScreenUtil.getMaxScreenSide());
            if (imageView != null) {
                display(imageView, picUrl, url, 0, imageSize);
            } else {
                display(imageSize, picUrl, picUrl.getUrl(), 0, ScreenUtil.getMinScreenSide(), ScreenUtil.getMaxScreenSide(), null);
            }
        }
    }

    /**
     * Public subclass that lets callers outside this class use the private fallback listener's
     * retry.
     */
    public static class ImageLoadListener extends ImageFallbackListener {

        public ImageLoadListener(ImageView imageView, PicUrl picUrl, int defaultImgRId, int w, int h) {
            super(imageView, picUrl, defaultImgRId, w, h);
        }
    }

    // When the small url fails to load, retries once with the full url.
    private static class ImageFallbackListener implements ImageLoadingListener {

        private WeakReference<ImageView> viewRef;
        private PicUrl picUrl;
        private int defaultImgRId;
        private int width;
        private int height;

        public ImageFallbackListener(ImageView imageView, PicUrl picUrl, int defaultImgRId, int w, int h) {
            this.viewRef = new WeakReference<>(imageView);
            this.picUrl = picUrl;
            this.defaultImgRId = defaultImgRId;
            this.width = w;
            this.height = h;
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String url, View view, FailReason failReason) {
            // A view that has been collected ends the callback without a retry.
            if (viewRef.get() == null) {
                return;
            }
            if (failReason != null
                    && (failReason.getType() == FailReason.FailType.DECODING_ERROR
                    || failReason.getType() == FailReason.FailType.IO_ERROR)
                    && !TextUtils.isEmpty(url)) {
                // Clearing isLoadSmallUrl makes this test fail next time, so the full URL is tried
                // at most once.
                if (TextUtils.equals(url, picUrl.getSmallUrl()) && picUrl.isLoadSmallUrl()) {
                    picUrl.setSmallUrl(picUrl.getUrl());
                    picUrl.setLoadSmallUrl(false);
                    picUrl.setCacheKeyEmpty();
                    // The returned key is discarded here; display below asks picUrl for a key
                    // again.
                    picUrl.getCacheKey(picUrl.getUrl(), width, height);
                    display(viewRef.get(), picUrl, picUrl.getUrl(), defaultImgRId, width, height);
                }
            }
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }

    public static void display(View view, PicUrl picUrl, String url, int defaultImgRId, ImageSize size) {
        // Display with flags 0.
        displayWithFlags(view, picUrl, url, defaultImgRId, size, 0);
    }

    public static void displayWithFlags(View view, PicUrl picUrl, String url, int defaultImgRId, ImageSize size, int displayFlags) {
        // The listener carries the same flags, so a retry renders the same way as the first
        // attempt.
        displayWithListenerAndFlags(view, picUrl, url, defaultImgRId, size, new ViewFallbackListener(view, picUrl, defaultImgRId, size, displayFlags), displayFlags);
    }

    public static void displayWithListener(View view, PicUrl picUrl, String url, int defaultImgRId, ImageSize size, ImageLoadingListener listener) {
        displayWithListenerAndFlags(view, picUrl, url, defaultImgRId, size, listener, 0);
    }


    public static void displayWithListenerAndFlags(View view, PicUrl picUrl, String url, int defaultImgRId, ImageSize size, ImageLoadingListener listener, int displayFlags) {
        url = ImageKeyUtil.buildKey(url, 0);
        ImageDisplayHelper.displayImageToViewFull(url, picUrl.getCacheKey(url, size.getWidth(), size.getHeight()), size, view, defaultImgRId, picUrl.getRotation(), listener, displayFlags);
    }

    // When the small url fails to load, retries once with the full url.
    private static class ViewFallbackListener implements ImageLoadingListener {

        public ViewFallbackListener(View view, PicUrl picUrl, int defaultImgRId, ImageSize size, int displayFlags) {
            this.viewRef = new WeakReference<>(view);
            this.picUrl = picUrl;
            this.defaultImgRId = defaultImgRId;
            this.size = size;
            this.flags = displayFlags;
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String url, View view, FailReason failReason) {
            if (viewRef.get() == null) {
                return;
            }
            if (failReason != null
                    && (failReason.getType() == FailReason.FailType.DECODING_ERROR
                    || failReason.getType() == FailReason.FailType.IO_ERROR)
                    && !TextUtils.isEmpty(url)) {
                // Same single retry as ImageFallbackListener, but it redisplays through
                // displayWithFlags with the stored size and flags.
                if (TextUtils.equals(url, picUrl.getSmallUrl()) && picUrl.isLoadSmallUrl()) {
                    picUrl.setSmallUrl(picUrl.getUrl());
                    picUrl.setLoadSmallUrl(false);
                    picUrl.setCacheKeyEmpty();
                    picUrl.getCacheKey(picUrl.getUrl(), size.getWidth(), size.getHeight());
                    displayWithFlags(viewRef.get(), picUrl, picUrl.getUrl(), defaultImgRId, size, flags);
                }
            }
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }

        private WeakReference<View> viewRef;
        private PicUrl picUrl;
        private int defaultImgRId;
        private ImageSize size;
        private int flags;
    }

    /**
     * Square icon sizes of 36dp and 46dp, converted to pixels once when the class is initialized.
     */
    public static final ImageSize smallIconSize = new ImageSize(ScreenUtil.dpToPx(36.0f), ScreenUtil.dpToPx(36.0f));

    public static final ImageSize largeIconSize = new ImageSize(ScreenUtil.dpToPx(46.0f), ScreenUtil.dpToPx(46.0f));
}
