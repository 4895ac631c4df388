/*
 * Event for a voice selection, built either from a zero-based position or from a voice; each
 * factory sets only its own field and leaves the other at its default.
 */
package event;

import com.jallenia.douqu.models.Voice;

import lombok.Getter;

/**
 * 选择语音
 */

public class VoiceSelectEvent {

    @Getter
    private Voice voice;
    private int position = 0;

    public static VoiceSelectEvent ofPosition(int position) {
        VoiceSelectEvent fragment = new VoiceSelectEvent();

        fragment.position = position;

        return fragment;
    }

    public static VoiceSelectEvent ofVoice(Voice voice) {
        VoiceSelectEvent fragment = new VoiceSelectEvent();

        fragment.voice = voice;

        return fragment;
    }

    public int getDisplayPosition() {
        // One-based for display: position 2 gives 3, and an event built by ofVoice keeps position
        // 0 and so gives 1.
        return position + 1 ;
    }
}
