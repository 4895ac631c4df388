package com.jallenia.douqu.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.ae_2;
import android.arch.persistence.room.m_2;

import com.jallenia.douqu.store.models.VoicePackageModel;

import java.util.List;

@Dao
public interface VoicePackageDao {
    /**
     * Returns every stored row, or an empty list when the table is empty.
     */
    @Query("SELECT * FROM voice_package")
    List<VoicePackageModel> getAll();

    @android.arch.persistence.room.e_2
    void insert(VoicePackageModel model);

    @m_2(a = 1)
    void insertList(List<VoicePackageModel> list);

    @m_2(a = 1)
    void insertArray(VoicePackageModel... userModels);

    @ae_2
    void delete(VoicePackageModel... userModels);

    /**
     * A row matches only when both id and uid are equal to the arguments. Returns null when none
     * does.
     */
    @Query("SELECT * FROM voice_package WHERE id = :id AND uid = :uid")
    VoicePackageModel findByIdAndUid(String id, String uid);
}
