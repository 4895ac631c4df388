package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import common.BitmapCache;
import imageoptions.ImageOptions;
import memorycache.MemoryCache;
import pl.droidsonroids.gif.GifDrawable;

/**
 * The app's image loader: Universal Image Loader with calls that take the memory-cache key the
 * caller computed (see imagekey.ImageKeyUtil), the app's {@link ImageOptions} and animated GIFs.
 * A bitmap found under the given key is shown at once; otherwise the image is loaded and also
 * stored under that key. With the GIF flag a downloaded GIF file is shown as a GifDrawable.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    /** Separates "WIDTHxHEIGHT" from the uri in uris that carry the real picture size. */
    public static final String SIZE_SEPARATOR = "#size#";

    private static volatile ImageLoader instance;

    private volatile int delayBeforeLoading;
    private volatile MemoryCache appMemoryCache;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call configures the loader, like init(ImageLoaderConfiguration).
     */
    public synchronized void init(ImageLoaderConfig config) {
        if (isInited()) {
            return;
        }
        delayBeforeLoading = config.getDelayBeforeLoading();
        appMemoryCache = config.getMemoryCache();
        init(config.getConfiguration());
    }

    /** Bitmap memory cache of this loader, or null before init. */
    public BitmapCache getBitmapCache() {
        return isInited() ? BitmapCache.getInstance() : null;
    }

    /** The bitmap cached in memory under the key, or null. */
    public Bitmap get(String key) {
        BitmapCache cache = getBitmapCache();
        return cache == null ? null : cache.get(key);
    }

    public void displayImage(String uri, String cacheKey, ImageView imageView, ImageOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImage(uri, cacheKey, null, imageView, options, listener, progressListener, false);
    }

    public void displayImage(String uri, String cacheKey, ImageView imageView, ImageOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener, boolean gif) {
        displayImage(uri, cacheKey, null, imageView, options, listener, progressListener, gif);
    }

    public void displayImage(String uri, String cacheKey, ImageSize targetSize, ImageView imageView, ImageOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImage(uri, cacheKey, targetSize, (View) imageView, options, listener, progressListener, false);
    }

    /**
     * Shows the image in the view: an ImageView gets it as its image, any other view as its
     * background. A null target size means the view's size.
     */
    public void displayImage(String uri, String cacheKey, ImageSize targetSize, View view, ImageOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener, boolean gif) {
        if (view == null) {
            loadImage(uri, cacheKey, targetSize, options, listener, progressListener);
            return;
        }
        boolean animated = gif || (options != null && options.isGif());
        DisplayImageOptions displayOptions = toDisplayOptions(options);
        ImageAware imageAware = view instanceof ImageView ? new ImageViewAware((ImageView) view) : new BackgroundAware(view);
        KeyedListener keyedListener = new KeyedListener(cacheKey, displayOptions, listener, animated);
        Bitmap cached = getCached(cacheKey);
        if (cached != null && !TextUtils.isEmpty(uri)) {
            cancelDisplayTask(imageAware);
            keyedListener.onLoadingStarted(uri, view);
            DisplayImageOptions shown = displayOptions != null ? displayOptions : DisplayImageOptions.createSimple();
            shown.getDisplayer().display(cached, imageAware, LoadedFrom.MEMORY_CACHE);
            keyedListener.onLoadingComplete(uri, view, cached);
            return;
        }
        displayImage(uri, imageAware, displayOptions, targetSize, keyedListener, progressListener);
    }

    public void loadImage(String uri, String cacheKey, ImageLoadingListener listener) {
        loadImage(uri, cacheKey, null, null, listener, null);
    }

    public void loadImage(String uri, String cacheKey, ImageSize targetSize, ImageOptions options,
                          ImageLoadingListener listener) {
        loadImage(uri, cacheKey, targetSize, options, listener, null);
    }

    /**
     * Loads without a view; the listener receives the bitmap.
     */
    public void loadImage(String uri, String cacheKey, ImageSize targetSize, ImageOptions options,
                          ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        DisplayImageOptions displayOptions = toDisplayOptions(options);
        KeyedListener keyedListener = new KeyedListener(cacheKey, displayOptions, listener, false);
        Bitmap cached = getCached(cacheKey);
        if (cached != null && !TextUtils.isEmpty(uri)) {
            keyedListener.onLoadingStarted(uri, null);
            keyedListener.onLoadingComplete(uri, null, cached);
            return;
        }
        loadImage(uri, targetSize, displayOptions, keyedListener, progressListener);
    }

    /**
     * Like loadImage, with the image type (ImageOptions.TYPE_NORMAL or TYPE_GIF) set on the
     * options first.
     */
    public void loadImage(int imageType, String cacheKey, String uri, ImageSize targetSize, ImageOptions options,
                          ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        if (options != null) {
            options.setImageType(imageType);
        }
        loadImage(uri, cacheKey, targetSize, options, listener, progressListener);
    }

    private DisplayImageOptions toDisplayOptions(ImageOptions options) {
        return options == null ? null : options.toDisplayOptions(delayBeforeLoading);
    }

    private Bitmap getCached(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey) || !isInited()) {
            return null;
        }
        Bitmap bitmap = getMemoryCache().get(cacheKey);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    /**
     * The GIF of the uri from the app memory cache, the local file or the disk cache; null when
     * the file is missing or not a GIF.
     */
    private GifDrawable loadGif(String uri) {
        MemoryCache memory = appMemoryCache;
        if (memory != null) {
            Object cached = memory.get(uri);
            if (cached instanceof GifDrawable) {
                return (GifDrawable) cached;
            }
        }
        File file = null;
        if (uri.startsWith("file://")) {
            file = new File(Uri.parse(uri).getPath());
        } else if (isInited()) {
            file = getDiskCache().get(uri);
        }
        if (file == null || !file.isFile() || !isGifFile(file)) {
            return null;
        }
        try {
            GifDrawable drawable = new GifDrawable(file);
            if (memory != null) {
                memory.put(uri, drawable);
            }
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isGifFile(File file) {
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(header) == 4 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stores the loaded bitmap under the caller's key too, swaps in the animated GIF when asked,
     * then passes every event on.
     */
    private class KeyedListener implements ImageLoadingListener {
        private final String cacheKey;
        private final boolean cacheInMemory;
        private final ImageLoadingListener listener;
        private final boolean gif;

        KeyedListener(String cacheKey, DisplayImageOptions options, ImageLoadingListener listener, boolean gif) {
            this.cacheKey = cacheKey;
            this.cacheInMemory = options == null || options.isCacheInMemory();
            this.listener = listener;
            this.gif = gif;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingStarted(imageUri, view);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (listener != null) {
                listener.onLoadingFailed(imageUri, view, failReason);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (cacheInMemory && loadedImage != null && !TextUtils.isEmpty(cacheKey) && isInited()) {
                getMemoryCache().put(cacheKey, loadedImage);
            }
            if (gif && view instanceof ImageView && !TextUtils.isEmpty(imageUri)) {
                GifDrawable drawable = loadGif(imageUri);
                if (drawable != null) {
                    ((ImageView) view).setImageDrawable(drawable);
                }
            }
            if (listener != null) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingCancelled(imageUri, view);
            }
        }
    }

    /** Puts the image in the background of a view that is not an ImageView. */
    private static class BackgroundAware extends ViewAware {
        BackgroundAware(View view) {
            super(view);
        }

        @Override
        protected void setImageDrawableInto(Drawable drawable, View view) {
            view.setBackgroundDrawable(drawable);
        }

        @Override
        protected void setImageBitmapInto(Bitmap bitmap, View view) {
            view.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
