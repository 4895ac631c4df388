/*
 * Server list of downloadable voice packages plus the package version string, which Gson reads
 * from the "voicePackageVersion" key. isEmpty asks whether the inherited data list has no entries.
 */
package com.jallenia.douqu.session;

import com.zallarix.ccplayer.base.CommonModelList;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.models.DownloadVoicePackageModel;

public class FightVoicePackageList extends CommonModelList<DownloadVoicePackageModel> {

    private static final long serialVersionUID = -3580963142828695473L;

    @SerializedName("voicePackageVersion")
    private String mVoicePackageVersion;

    public String getVoicePackageVersion() {
        return mVoicePackageVersion;
    }

    public void setVoicePackageVersion(String voicePackageVersion) {
        mVoicePackageVersion = voicePackageVersion;
    }

    public boolean isEmpty() {
        return this.getData().isEmpty();
    }

}
