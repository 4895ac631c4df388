/*
 * Wraps a built DisplayImageOptions with app extras: an image type, a rounded-corner radius and a
 * flag that lets the loader-wide delay apply. The Builder forwards library settings to a library
 * builder, and the constructor adds a rounded displayer before building it. toDisplayOptions hands
 * the loader either these base options or a cached copy that carries the loader's delay. Of its
 * fields, only imageType and the cached copy can change after construction.
 */
package imageoptions;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options of the app's image loader: the image loader's own options plus an image type
 * (0 still image, 1 animated GIF), rounded corners and an opt-in for the loader-wide start delay.
 */
public class ImageOptions {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_GIF = 1;

    /**
     * Fixed at construction and already includes the rounded displayer when a radius was set.
     */
    private final DisplayImageOptions options;
    private final boolean shouldDelay;
    private final int roundedRadius;
    /**
     * Volatile so that a type set by setImageType on one thread is seen by loads that run on
     * another thread.
     */
    private volatile int imageType;
    /**
     * The delayed copy and the delay it was built for; -1 means no copy yet. Both are read and
     * written only inside the synchronized toDisplayOptions.
     */
    private DisplayImageOptions delayedOptions;
    private int delayedFor = -1;

    private ImageOptions(Builder builder) {
        // A radius above 0 installs the rounded displayer on the library builder just before
        // build, e.g. roundedRadius(8) gives 8-pixel corners.
        if (builder.roundedRadius > 0) {
            builder.builder.displayer(new RoundedBitmapDisplayer(builder.roundedRadius));
        }
        this.options = builder.builder.build();
        this.shouldDelay = builder.shouldDelay;
        this.roundedRadius = builder.roundedRadius;
        this.imageType = builder.imageType;
    }

    public int getImageType() {
        return imageType;
    }

    /** Options objects are shared, so this changes the type for every holder. */
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public boolean isGif() {
        return imageType == TYPE_GIF;
    }

    public boolean shouldDelay() {
        return shouldDelay;
    }

    public int getRoundedRadius() {
        return roundedRadius;
    }

    /**
     * The image loader's options. With shouldDelay and no delay of its own, the loader-wide delay
     * is applied.
     */
    public synchronized DisplayImageOptions toDisplayOptions(int loaderDelay) {
        // The base options come back unchanged when the flag is off, when the loader delay is 0 or
        // less, or when the options already carry their own delay.
        if (!shouldDelay || loaderDelay <= 0 || options.shouldDelayBeforeLoading()) {
            return options;
        }
        // The copy is rebuilt only when the loader delay changes: a first call with 300 builds and
        // stores it, a later 300 reuses it, and 500 rebuilds it.
        if (delayedOptions == null || delayedFor != loaderDelay) {
            // cloneFrom copies every setting, so the copy differs from the base only in its delay.
            delayedOptions = new DisplayImageOptions.Builder().cloneFrom(options).delayBeforeLoading(loaderDelay).build();
            delayedFor = loaderDelay;
        }
        return delayedOptions;
    }

    public static class Builder {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        private boolean shouldDelay;
        private int roundedRadius;
        /**
         * Defaults to 0, which is TYPE_NORMAL.
         */
        private int imageType;

        public Builder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public Builder imageScaleType(ImageScaleType scaleType) {
            builder.imageScaleType(scaleType);
            return this;
        }

        public Builder showImageOnLoading(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        public Builder showImageOnFail(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public Builder resetViewBeforeLoading(boolean reset) {
            builder.resetViewBeforeLoading(reset);
            return this;
        }

        /**
         * A delay above 0 set here makes toDisplayOptions keep these options and skip the
         * loader-wide delay.
         */
        public Builder delayBeforeLoading(int delayMillis) {
            builder.delayBeforeLoading(delayMillis);
            return this;
        }

        /** Whether the loader-wide delay before loading applies to these options. */
        public Builder shouldDelay(boolean shouldDelay) {
            this.shouldDelay = shouldDelay;
            return this;
        }

        /** Corner radius in pixels; 0 or less keeps square corners. */
        public Builder roundedRadius(int radius) {
            this.roundedRadius = radius;
            return this;
        }

        /**
         * Only TYPE_GIF makes isGif true; any other value is handled as a still image.
         */
        public Builder imageType(int imageType) {
            this.imageType = imageType;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
