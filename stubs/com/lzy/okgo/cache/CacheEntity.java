// Stand-in for OkGo's CacheEntity (OkGo is not served by any registry): one cached reply, either a
// reply body with its content type or a downloaded file.
package com.lzy.okgo.cache;

import java.io.File;

public class CacheEntity {

    private final String key;
    private final byte[] body;
    private final String contentType;
    private final File file;
    private final long localExpire;

    public CacheEntity(String key, byte[] body, String contentType) {
        this(key, body, contentType, null);
    }

    public CacheEntity(String key, File file) {
        this(key, null, null, file);
    }

    private CacheEntity(String key, byte[] body, String contentType, File file) {
        this.key = key;
        this.body = body;
        this.contentType = contentType;
        this.file = file;
        this.localExpire = System.currentTimeMillis();
    }

    public String getKey() {
        return key;
    }

    /** The reply body, or null for a downloaded file. */
    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    /** The downloaded file, or null for a reply body. */
    public File getFile() {
        return file;
    }

    /** The time the entry was stored, in milliseconds. */
    public long getLocalExpire() {
        return localExpire;
    }

    /**
     * A negative cacheTime never expires. A file entry whose file is gone counts as expired.
     */
    public boolean isExpire(long cacheTime, long now) {
        if (file != null && !file.exists()) {
            return true;
        }
        return cacheTime >= 0 && now - localExpire > cacheTime;
    }
}
