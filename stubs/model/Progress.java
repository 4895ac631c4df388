// Part of the OkGo stand-in (OkGo is not served by any registry): the progress of a download or
// an upload.
package model;

public class Progress {

    private final String url;
    private final long currentSize;
    private final long totalSize;
    private final long speed;

    /**
     * totalSize is 0 when the length is unknown.
     */
    public Progress(String url, long currentSize, long totalSize, long speed) {
        this.url = url;
        this.currentSize = currentSize;
        this.totalSize = Math.max(totalSize, 0);
        this.speed = speed;
    }

    public String getUrl() {
        return url;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /** Bytes per second. */
    public long getSpeed() {
        return speed;
    }

    /**
     * From 0 to 1; exactly 1 once all bytes are done, and 0 while the total is unknown.
     */
    public float getFraction() {
        if (totalSize <= 0) {
            return 0f;
        }
        return currentSize >= totalSize ? 1f : (float) currentSize / totalSize;
    }

    @Override
    public String toString() {
        return "Progress{" + currentSize + "/" + totalSize + ", " + speed + " B/s, " + url + "}";
    }
}
