package com.jallenia.douqu.dao;

import android.arch.persistence.room.ae_2;
import android.arch.persistence.room.b_2;
import android.arch.persistence.room.e_2;
import android.arch.persistence.room.m_2;
import android.arch.persistence.room.q_2;

import java.util.List;

@b_2
public interface UserDao {
    @e_2
    void insert(User user);

    @m_2(a = 1)
    void insertAll(List<User> users);

    @m_2(a = 1)
    void insertMany(User... users);

    @ae_2
    void delete(User... users);

    /**
     * No ORDER BY, so row order is whatever SQLite returns.
     */
    @q_2(a = "SELECT * FROM user_table")
    List<User> getAllUsers();

    @q_2(a = "SELECT * FROM user_table WHERE uid = :userId")
    User getUserById(String userId);
}
