package com.jallenia.douqu.dao;

import android.arch.persistence.room.a_2;
import android.arch.persistence.room.g_2;
import android.arch.persistence.room.p_2;
import android.support.annotation.af_2;

/**
 * Holds cached payloads as raw bytes under a string key; callers decide how the bytes are encoded.
 */
@g_2(a = "cache_table")
public class CacheEntry {

    @p_2
    @af_2
    @a_2(a = "cacheKey")
    private String cacheKey = "";

    @a_2
    private byte[] data;

    @af_2
    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(@af_2 String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
