/*
 * Event carrying a voice package whose status changed; SecondStorePresenter.onPackageUpdate copies
 * that status onto the list entry with the same number.
 */
package event;

import com.jallenia.douqu.store.models.VoicePackageModel;

import lombok.Getter;

/**
 * 包更新
 */

public class PackageUpdateEvent {

    @Getter
    private VoicePackageModel voicePackage;

    public static PackageUpdateEvent of(VoicePackageModel voicePackage) {
        PackageUpdateEvent event = new PackageUpdateEvent();

        event.voicePackage = voicePackage;

        return event;
    }
}
