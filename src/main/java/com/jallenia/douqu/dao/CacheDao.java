/*
 * Room data-access interface for cache_table. Its three insert forms (one entry, a list, varargs)
 * replace any row that has the same cacheKey. It also offers a lookup by key, a scan of the whole
 * table, and deletes matched by primary key.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.OnConflictStrategy;

import java.util.List;

@Dao
public interface CacheDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CacheEntry entry);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<CacheEntry> list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertArray(CacheEntry... array);

    /**
     * Returns null when no row has this key.
     */
    @Query("SELECT * FROM cache_table WHERE cacheKey = :cacheKey")
    CacheEntry getCacheByKey(String cacheKey);

    @Query("SELECT * FROM cache_table")
    List<CacheEntry> getAllCaches();

    @Delete
    void delete(CacheEntry... entries);
}
