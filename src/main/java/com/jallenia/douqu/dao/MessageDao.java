package com.jallenia.douqu.dao;

import android.arch.persistence.room.ae_2;
import android.arch.persistence.room.b_2;
import android.arch.persistence.room.e_2;
import android.arch.persistence.room.m_2;
import android.arch.persistence.room.q_2;

import java.util.List;

@b_2
public interface MessageDao {
    @e_2
    void insert(Message message);

    @m_2(a = 1)
    void insertAll(List<Message> messages);

    @m_2(a = 1)
    void insertMany(Message... messages);

    @ae_2
    void delete(Message... messages);

    /**
     * Selects rows of one session strictly older than createTime. Ascending order with LIMIT keeps
     * the oldest pageSize of them.
     */
    @q_2(a = "SELECT * FROM message_table WHERE session_id == :targetId " +
            "AND create_time < :createTime " +
            "ORDER BY create_time ASC " +
            "LIMIT :pageSize")
    List<Message> getMessagesBefore(String targetId, long createTime, int pageSize);

    /**
     * One row per session_id, ordered by create_time newest first. The count column holds that
     * session's number of messages.
     */
    @q_2(a = "SELECT *, COUNT(*) AS count FROM message_table " +
            "GROUP BY session_id " +
            "ORDER BY create_time DESC")
    List<Message> getLatestMessagePerSession();
}
