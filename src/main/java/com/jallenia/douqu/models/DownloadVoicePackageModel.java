/*
 * Gson and Java-serializable holder for a downloaded voice package: its category, the package
 * itself and its voices. Gson builds it through the implicit no-arg constructor, so keys missing
 * from the JSON keep the non-null defaults below.
 */
package com.jallenia.douqu.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.store.models.LinkTabModel;
import com.jallenia.douqu.store.models.VoicePackageModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DownloadVoicePackageModel implements Serializable {

    /**
     * Changing this makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -7341876508691377915L;

    @SerializedName(value = "category")
    private LinkTabModel mFirstCategory = new LinkTabModel();

    @SerializedName(value = "voicePackage")
    private VoicePackageModel mVoicePackageModel = new VoicePackageModel();

    /**
     * Read from either "list" or "voices", and written back as "list".
     */
    @SerializedName(value = "list",alternate = {"voices"})
    private ArrayList<Voice> mVoices = new ArrayList<>();

    public LinkTabModel getFirstCategory() {
        return mFirstCategory;
    }

    public void setFirstCategory(LinkTabModel firstCategory) {
        mFirstCategory = firstCategory;
    }

    public VoicePackageModel getVoicePackageModel() {
        return mVoicePackageModel;
    }

    public void setVoicePackageModel(VoicePackageModel voicePackageModel) {
        mVoicePackageModel = voicePackageModel;
    }

    public ArrayList<Voice> getVoices() {
        return mVoices;
    }

    public void setVoices(ArrayList<Voice> voices) {
        mVoices = voices;
    }
}
