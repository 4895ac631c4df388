/*
 * Declares Room data access for VoicePackageModel rows in voice_package: read all rows, find one
 * by both id and uid, delete, and three insert forms. On a key conflict, each insert form replaces
 * the existing row instead of failing. Room builds the implementation from these annotations.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;

import com.jallenia.douqu.store.models.VoicePackageModel;

import java.util.List;

@Dao
public interface VoicePackageDao {
    @Query("SELECT * FROM voice_package")
    List<VoicePackageModel> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VoicePackageModel model);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<VoicePackageModel> list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertArray(VoicePackageModel... userModels);

    @android.arch.persistence.room.Delete
    void delete(VoicePackageModel... userModels);

    @Query("SELECT * FROM voice_package WHERE id = :id AND uid = :uid")
    VoicePackageModel findByIdAndUid(String id, String uid);
}
