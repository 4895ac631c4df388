/*
 * Room entity for cache_table that stores one byte array under a string key. That key is the
 * primary key used by CacheDao's REPLACE inserts and key lookups.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "cache_table")
public class CacheEntry {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "cacheKey")
    private String cacheKey = "";

    @ColumnInfo
    private byte[] data;

    @NonNull
    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(@NonNull String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
