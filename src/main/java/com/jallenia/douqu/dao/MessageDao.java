/*
 * Declares the Room access contract for message_table: three insert forms that replace conflicting
 * rows, a delete matched on the entity's primary key, and two reads for paging one session and
 * summarizing sessions.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.OnConflictStrategy;

import java.util.List;

@Dao
public interface MessageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Message message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Message> messages);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMany(Message... messages);

    @Delete
    void delete(Message... messages);

    /**
     * Returns up to pageSize messages of session targetId with create_time strictly below
     * createTime, oldest first; for example, times 1 to 10 with createTime 8 and pageSize 3 give
     * 1, 2, 3.
     */
    @Query("SELECT * FROM message_table WHERE session_id == :targetId " +
            "AND create_time < :createTime " +
            "ORDER BY create_time ASC " +
            "LIMIT :pageSize")
    List<Message> getMessagesBefore(String targetId, long createTime, int pageSize);

    /**
     * Yields one row per session_id, with count holding that session's message total, and orders
     * the groups by create_time descending.
     */
    @Query("SELECT *, COUNT(*) AS count FROM message_table " +
            "GROUP BY session_id " +
            "ORDER BY create_time DESC")
    List<Message> getLatestMessagePerSession();
}
