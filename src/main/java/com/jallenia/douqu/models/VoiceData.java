/*
 * Gson model pairing a list of voice packages with a list of voice sets. When a list field is
 * null, for example after a setter is called with null, its getter replaces it with a new empty
 * list so callers can iterate without checks.
 */
package com.jallenia.douqu.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.store.models.VoicePackageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoiceData implements Serializable {

    private static final long serialVersionUID = 1797620730011618069L;

    @SerializedName(value = "voicePackageList")
    private List<VoicePackageModel> mVoicePackageModelList = new ArrayList<>();

    @SerializedName(value = "voiceList")
    private List<VoiceSet> mVoiceSets = new ArrayList<>();

    public List<VoicePackageModel> getVoicePackageModelList() {
        if(mVoicePackageModelList == null){
            mVoicePackageModelList = new ArrayList<>();
        }
        return mVoicePackageModelList;
    }

    public void setVoicePackageModelList(ArrayList<VoicePackageModel> voicePackageModelList) {
        mVoicePackageModelList = voicePackageModelList;
    }

    /**
     * Reads the field directly, without the null guard, so location must be a valid index.
     */
    public VoicePackageModel getVoicePackage(int location){
        return mVoicePackageModelList.get(location);
    }

    public List<VoiceSet> getVoiceSets() {
        if(mVoiceSets == null){
            mVoiceSets = new ArrayList<>();
        }
        return mVoiceSets;
    }

    public void setVoiceSets(ArrayList<VoiceSet> voiceSets) {
        mVoiceSets = voiceSets;
    }

}
