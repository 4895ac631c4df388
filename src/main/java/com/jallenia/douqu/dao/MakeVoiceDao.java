/*
 * Room data-access interface for MakeVoiceModel rows in made_voice_table. Inserts overwrite any
 * row with the same primary key, and deletes are matched by primary key. There is a single-row
 * lookup by voice_id and a per-type list.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.Update;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.OnConflictStrategy;

import com.jallenia.douqu.voice.MakeVoiceModel;

import java.util.List;

@Dao
public interface MakeVoiceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MakeVoiceModel model);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<MakeVoiceModel> list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertArray(MakeVoiceModel... array);

    @Delete
    void delete(MakeVoiceModel... models);

    @Query("SELECT * FROM made_voice_table WHERE voice_id = :voiceId")
    MakeVoiceModel getVoiceById(int voiceId);

    /**
     * Newest first: rows of the given voice_type sorted by create_time descending, or an empty
     * list when none match.
     */
    @Query("SELECT * FROM made_voice_table WHERE voice_type == :voiceType ORDER BY create_time DESC")
    List<MakeVoiceModel> getVoicesByType(String voiceType);
}
