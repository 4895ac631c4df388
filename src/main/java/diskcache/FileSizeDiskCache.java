package diskcache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Image disk cache in one directory, limited by total size and, optionally, by file count.
 * After each save, and whenever a limit is lowered, the oldest files (by last-modified time) are
 * deleted until both limits hold. Reading a file refreshes its time, so it counts as recent.
 * Unlike the plain directory caches, get returns null for an uri that is not cached.
 */
public class FileSizeDiskCache extends BaseDiskCache {

    private long sizeLimit;
    private int maxFileCount;

    public FileSizeDiskCache(File cacheDir, FileNameGenerator fileNameGenerator, long sizeLimit) throws IOException {
        super(cacheDir, null, fileNameGenerator);
        if (!cacheDir.exists() && !cacheDir.mkdirs() && !cacheDir.isDirectory()) {
            throw new IOException("cannot create cache dir " + cacheDir);
        }
        this.sizeLimit = sizeLimit;
    }

    /** 0 or less means no count limit. */
    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
        trim();
    }

    /**
     * Sets a new size limit and trims the directory to it right away.
     */
    public void setSizeLimit(long sizeLimit) throws IOException {
        if (sizeLimit < 0) {
            throw new IOException("negative size limit " + sizeLimit);
        }
        this.sizeLimit = sizeLimit;
        trim();
    }

    /**
     * Returns null when nothing is cached for the uri.
     */
    @Override
    public File get(String imageUri) {
        File file = super.get(imageUri);
        if (file == null || !file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        boolean saved = super.save(imageUri, imageStream, listener);
        trim();
        return saved;
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        boolean saved = super.save(imageUri, bitmap);
        trim();
        return saved;
    }

    private synchronized void trim() {
        // Temporary files of saves still in progress are left alone.
        File[] files = cacheDir.listFiles(f -> !f.getName().endsWith(".tmp"));
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        if (total <= sizeLimit && (maxFileCount <= 0 || count <= maxFileCount)) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= sizeLimit && (maxFileCount <= 0 || count <= maxFileCount)) {
                break;
            }
            long length = f.length();
            if (f.delete()) {
                total -= length;
                count--;
            }
        }
    }
}
