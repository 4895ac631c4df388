/*
 * Event carrying a deleted voice package; SecondStorePresenter.onPackageDelete resets the list
 * entry with the same number to the normal download status.
 */
package event;

import com.jallenia.douqu.store.models.VoicePackageModel;

import lombok.Getter;

/**
 * 包删除
 */

public class PackageDeleteEvent {

    @Getter
    private VoicePackageModel voicePackage;

    public static PackageDeleteEvent of(VoicePackageModel voicePackage) {
        PackageDeleteEvent event = new PackageDeleteEvent();

        event.voicePackage = voicePackage;

        return event;
    }
}
