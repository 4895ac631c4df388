/*
 * Wraps a single Voice in a dedicated type, created through fromVoice; the factory is annotated to
 * take and return non-null.
 */
package com.jallenia.douqu.session;

import android.support.annotation.NonNull;

import com.jallenia.douqu.models.Voice;

public class VoiceWrapper {
    private Voice voice;

    @NonNull
    public static VoiceWrapper fromVoice(@NonNull Voice voice) {
        VoiceWrapper wrapper = new VoiceWrapper();
        wrapper.voice = voice;
        return wrapper;
    }

    public Voice getVoice() {
        return voice;
    }
}
