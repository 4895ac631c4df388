/*
 * Serializable holder for a single Voice; the field stays null until setVoice is called, so
 * getVoice may return null.
 */
package com.jallenia.douqu.square.mvp.entity;

import com.jallenia.douqu.models.Voice;

import java.io.Serializable;

public class SelectedVoiceEntity implements Serializable {
    private static final long serialVersionUID = -7730987258050525112L;
    private Voice mVoice;

    public Voice getVoice() {
        return mVoice;
    }

    public void setVoice(Voice voice) {
        this.mVoice = voice;
    }

}
