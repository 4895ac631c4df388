package memorycache;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * LRU memory cache of decoded images (bitmaps and GIF drawables) limited by their byte size.
 * The least recently used entries are dropped once the total passes the limit.
 * {@link #asBitmapCache()} gives the image loader a bitmap view of the same entries.
 */
public class MemoryCache {

    private final int maxSize;
    private int size;
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<>(0, 0.75f, true);
    private final BitmapView bitmapView = new BitmapView();

    public MemoryCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    /**
     * Returns false for a null key or value, or for a value larger than the whole cache.
     */
    public boolean put(String key, Object value) {
        if (key == null || value == null) {
            return false;
        }
        int valueSize = sizeOf(value);
        if (valueSize > maxSize) {
            return false;
        }
        synchronized (this) {
            size += valueSize;
            Object previous = map.put(key, value);
            if (previous != null) {
                size -= sizeOf(previous);
            }
        }
        trimToSize(maxSize);
        return true;
    }

    public synchronized Object get(String key) {
        if (key == null) {
            return null;
        }
        return map.get(key);
    }

    public synchronized Object remove(String key) {
        if (key == null) {
            return null;
        }
        Object previous = map.remove(key);
        if (previous != null) {
            size -= sizeOf(previous);
        }
        return previous;
    }

    /**
     * Removes every given key; a null list does nothing.
     */
    public void remove(List<String> keys) {
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            remove(key);
        }
    }

    public synchronized Collection<String> keys() {
        return new ArrayList<>(map.keySet());
    }

    public void clearAll() {
        trimToSize(-1);
    }

    /** Drops the least recently used entries until at most half of the limit is in use. */
    public void trimHalf() {
        trimToSize(maxSize / 2);
    }

    public synchronized int size() {
        return size;
    }

    public int maxSize() {
        return maxSize;
    }

    private void trimToSize(int limit) {
        while (true) {
            synchronized (this) {
                if (size <= limit || map.isEmpty()) {
                    if (map.isEmpty()) {
                        size = 0;
                    }
                    break;
                }
                Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
                Map.Entry<String, Object> eldest = it.next();
                it.remove();
                size -= sizeOf(eldest.getValue());
            }
        }
    }

    private static int sizeOf(Object value) {
        if (value instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) value;
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
        if (value instanceof GifDrawable) {
            return (int) Math.min(Integer.MAX_VALUE, ((GifDrawable) value).getAllocationByteCount());
        }
        return 1;
    }

    /**
     * The cache as the image loader's bitmap memory cache. Non-bitmap entries read as absent.
     */
    public com.nostra13.universalimageloader.cache.memory.MemoryCache asBitmapCache() {
        return bitmapView;
    }

    private class BitmapView implements com.nostra13.universalimageloader.cache.memory.MemoryCache {
        @Override
        public boolean put(String key, Bitmap value) {
            return MemoryCache.this.put(key, value);
        }

        @Override
        public Bitmap get(String key) {
            Object value = MemoryCache.this.get(key);
            return value instanceof Bitmap ? (Bitmap) value : null;
        }

        @Override
        public Bitmap remove(String key) {
            Object value = MemoryCache.this.remove(key);
            return value instanceof Bitmap ? (Bitmap) value : null;
        }

        @Override
        public Collection<String> keys() {
            return MemoryCache.this.keys();
        }

        @Override
        public void clear() {
            clearAll();
        }
    }
}
