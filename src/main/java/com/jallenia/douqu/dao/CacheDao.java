package com.jallenia.douqu.dao;

import android.arch.persistence.room.ae_2;
import android.arch.persistence.room.b_2;
import android.arch.persistence.room.e_2;
import android.arch.persistence.room.m_2;
import android.arch.persistence.room.q_2;

import java.util.List;

@b_2
public interface CacheDao {

    @e_2
    void insert(CacheEntry entry);

    @m_2(a = 1)
    void insertList(List<CacheEntry> list);

    @m_2(a = 1)
    void insertArray(CacheEntry... array);

    /**
     * Matches cacheKey by equality, so a lookup must use exactly the key string the entry was
     * stored under.
     */
    @q_2(a = "SELECT * FROM cache_table WHERE cacheKey = :cacheKey")
    CacheEntry getCacheByKey(String cacheKey);

    @q_2(a = "SELECT * FROM cache_table")
    List<CacheEntry> getAllCaches();

    @ae_2
    void delete(CacheEntry... entries);
}
