package com.jallenia.douqu.dao;

import android.arch.persistence.room.ae_2;
import android.arch.persistence.room.b_2;
import android.arch.persistence.room.e_2;
import android.arch.persistence.room.m_2;
import android.arch.persistence.room.q_2;

import com.jallenia.douqu.voice.MakeVoiceModel;

import java.util.List;

@b_2
public interface MakeVoiceDao {

    @e_2
    void insert(MakeVoiceModel model);

    @m_2(a = 1)
    void insertList(List<MakeVoiceModel> list);

    @m_2(a = 1)
    void insertArray(MakeVoiceModel... array);

    @ae_2
    void delete(MakeVoiceModel... models);

    /**
     * Looks up a single voice by its voice_id.
     */
    @q_2(a = "SELECT * FROM made_voice_table WHERE voice_id = :voiceId")
    MakeVoiceModel getVoiceById(int voiceId);

    /**
     * Returns voices of one type, newest first by create_time.
     */
    @q_2(a = "SELECT * FROM made_voice_table WHERE voice_type == :voiceType ORDER BY create_time DESC")
    List<MakeVoiceModel> getVoicesByType(String voiceType);
}
