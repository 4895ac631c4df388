/*
 * Stores bitmaps as compressed files in one directory and tracks key-to-path pairs in an
 * access-ordered LinkedHashMap, so iteration starts at the least recently used entry. Each file
 * name comes from the part of the key from its last separator on, so a key without a separator
 * cannot be stored or found. put writes and records a file, then evict deletes the oldest files
 * while the count or byte limit is exceeded. get and contains also adopt files already present on
 * disk that the map does not know yet.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.image.ImageUtil;

import com.zallarix.util.AppLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskCache {

    private static final String TAG = "HomeActivity";

    /**
     * Entry limit; evict runs while entryCount is above it.
     */
    private final int maxEntries = 1000;

    /**
     * Each put evicts at most four files, so after a large insert the cache can stay over its
     * limits until later puts.
     */
    private static final int MAX_EVICT_PER_PASS = 4;

    private static final float LOAD_FACTOR = 0.75f;
    private static final int INITIAL_CAPACITY = 32;

    /**
     * Capacity 32 and load factor 0.75 only size the map initially; true selects access order,
     * which evict relies on to find the eldest entry.
     */
    public final Map<String, String> entries = Collections.synchronizedMap(
            new LinkedHashMap<String, String>(INITIAL_CAPACITY, LOAD_FACTOR, true));

    private final File directory;
    private static final String PREFIX = "cache_";

    private long maxBytes;

    private final int bufferSize = 40960;
    /**
     * Only files whose names start with "cache_" are removed by deleteFiles.
     */
    private static final FilenameFilter CACHE_FILTER = (dir, filename) ->
            filename.startsWith(PREFIX);
    /**
     * Kept equal to entries.size() after every record or eviction.
     */
    private int entryCount = 0;
    /**
     * Running sum in bytes of recorded file sizes, increased on record and decreased on eviction.
     */
    private int totalBytes = 0;

    /**
     * Format and quality used by writeBitmap; setCompression changes them for later writes.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 75;

    private DiskCache(File directory, long maxBytes) {
        this.directory = directory;
        this.maxBytes = maxBytes;
    }

    /**
     * Returns null when the directory cannot be created or is not a writable directory, so callers
     * must handle a missing cache.
     */
    public static DiskCache open(Context context, File directory, long maxBytes) {
        if (!directory.exists() && (!directory.mkdirs() || !directory.isDirectory())) {
            return null;
        }
        if (!directory.isDirectory() || !directory.canWrite()) {
            return null;
        }
        return new DiskCache(directory, maxBytes);
    }

    public static void clearCache(Context context, String uniqueName) {
        File directory = getCacheFile(context, uniqueName);
        deleteFiles(directory);
    }

    private static void deleteFiles(File directory) {
        // listFiles returns null for a missing or unreadable directory, and nothing is deleted
        // then.
        File[] files = directory.listFiles(CACHE_FILTER);
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    public static File getCacheFile(Context context, String uniqueName) {
        String cachePath = context.getCacheDir().getAbsolutePath();
        return new File(cachePath + File.separator + uniqueName);
    }

    public static String buildFilePath(File dir, String key) {

        // E.g. key "/a/b/c.jpg100" gives the directory path plus "/c.jpg100"; the separator is
        // kept so the result lies inside the directory. Keys without a separator give null.
        int index = key.lastIndexOf(File.separator);
        if (index != -1) {
            key = key.substring(index);
            StringBuilder path = new StringBuilder().append(dir.getAbsolutePath()).append(key);

            return path.toString();
        } else {
            return null;
        }
    }

    public void put(String key, Bitmap data) {
        synchronized (entries) {

            // A key already in the map is not written again.
            if (entries.get(key) == null) {
                try {
                    String path = buildFilePath(directory, key);
                    boolean save = writeBitmap(data, path);

                    // Only a successful compress is recorded and counted, and eviction follows at
                    // once.
                    if (save) {
                        recordEntry(key, path);
                        evict();
                    }
                } catch (IOException e) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace(TAG, e);
                    }
                }
            }
        }
    }

    private void recordEntry(String key, String path) {
        entries.put(key, path);
        entryCount = entries.size();
        // length() returns 0 for a file that does not exist, so such an entry adds nothing.
        totalBytes += new File(path).length();
    }

    private void evict() {
        int evicted = 0;

        while (evicted < MAX_EVICT_PER_PASS && (entryCount > maxEntries || totalBytes > maxBytes)) {
            // In access order the iterator's first element is the least recently used entry.
            Map.Entry<String, String> eldest = entries.entrySet().iterator().next();

            File file = new File(eldest.getValue());
            // The size is read before deletion so totalBytes falls by the file's real length.
            long size = file.length();

            entries.remove(eldest.getKey());
            file.delete();
            entryCount = entries.size();
            totalBytes -= size;
            evicted++;
        }
    }

    public Bitmap get(String key) {

        synchronized (entries) {
            try {

                String path = entries.get(key);
                if (path == null) {
                    // A key the map does not know but whose file exists is recorded, then decoded
                    // like any hit.
                    path = buildFilePath(directory, key);
                    if (TextUtils.isEmpty(path)) return null;
                    File file = new File(path);

                    if (file.exists()) {
                        recordEntry(key, path);
                    } else {
                        return null;
                    }
                }
                // Decodes at full size on every call; nothing is kept in memory here.
                return ImageUtil.decodeFileNoScale(path);

            } catch (OutOfMemoryError e) {

                // On OutOfMemoryError a collection is requested and null returned, so callers see
                // a miss.
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(TAG, e);
                }
                Runtime.getRuntime().gc();
                return null;
            }
        }

    }

    public boolean contains(String key) {
        synchronized (entries) {
            // A hit in the map returns true without checking that the file still exists.
            if (entries.containsKey(key)) return true;
            String path = buildFilePath(directory, key);
            if (TextUtils.isEmpty(path)) return false;
            File file = new File(path);

            if (file.exists()) {
                recordEntry(key, path);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Only files whose names start with the cache prefix are removed.
     */
    public void clearAll() {
        deleteFiles(directory);
    }

    public String getFilePath(String key) {
        return buildFilePath(directory, key);
    }

    public void setCompression(Bitmap.CompressFormat format, int quality) {
        this.compressFormat = format;
        this.quality = quality;
    }

    /**
     * flush and close run in finally even when compress throws; close errors are logged, not
     * thrown, so only open and compress failures reach put.
     */
    private boolean writeBitmap(Bitmap bitmap, String path) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(path), bufferSize);
            return bitmap.compress(compressFormat, this.quality, out);
        } finally {
            if (out != null) {
                try {
                    try {
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * Returns the recorded path without touching the disk, or null for keys not yet seen; the
     * lookup also counts as an access for eviction order.
     */
    public String getPathForKey(String key) {
        return entries.get(key);
    }

}
