/*
 * Declares the Room access contract for user_table: inserts that replace conflicting rows, a
 * delete by primary key, and reads of all users or of one user by uid.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.OnConflictStrategy;

import java.util.List;

@Dao
public interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<User> users);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMany(User... users);

    @Delete
    void delete(User... users);

    @Query("SELECT * FROM user_table")
    List<User> getAllUsers();

    /**
     * Room returns null when no row has this uid.
     */
    @Query("SELECT * FROM user_table WHERE uid = :userId")
    User getUserById(String userId);
}
