/*
 * Gson model of a quick-voice payload: a version, server categories, voice data groups and a
 * package version string. The category list handed to callers is a separate editable list, seeded
 * lazily from the server categories. The version string is reported only when some package has the
 * "fight" format.
 */
package com.jallenia.douqu.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.store.models.LinkTabModel;
import com.jallenia.douqu.store.models.VoicePackageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuickVoice implements Serializable{

    private static final long serialVersionUID = 3999583549122331917L;

    @SerializedName("version")
    private int mVersion;

    @SerializedName("categoryList")
    private List<LinkTabModel> mRemoteCategories = new ArrayList<>();

    @SerializedName("list")
    private List<VoiceData> mVoiceData = new ArrayList<>();

    private List<TabViewPagerHelper.ICategory> mCategories = new ArrayList<>();

    @SerializedName("voicePackageVersion")
    private String mVoicePackageVersion;

    public List<VoiceData> getVoiceData() {
        return mVoiceData;
    }

    /**
     * Inserts before the current last entry so that entry stays last; for example [A, B] becomes
     * [A, C, B]. On an empty list the entry goes at index 0, and because the list is then
     * non-empty, getCategories no longer seeds it from the server categories.
     */
    public void addCategory(LinkTabModel linkTabModel) {
        int index = 0;
        if (mCategories.size() > 0) {
            index = mCategories.size() - 1;
        }
        mCategories.add(index,linkTabModel);
    }

    public List<TabViewPagerHelper.ICategory> getCategories() {
        // Seeding happens whenever the list is empty, so removing every category makes the next
        // call refill it.
        if(mCategories.isEmpty()){
            mCategories.addAll(mRemoteCategories);
        }
        return mCategories;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    /**
     * Replaces only this object's last voice data entry with the other object's last entry.
     * Nothing changes if either list is empty.
     */
    public void update(QuickVoice quickVoice){
        if(quickVoice.getVoiceData().isEmpty()){
            return;
        }
        VoiceData voiceData = quickVoice.getVoiceData().get(quickVoice.getVoiceData().size() - 1);
        List<VoiceData> sVoiceData = getVoiceData();
        if(sVoiceData.size()>0){
            sVoiceData.remove(sVoiceData.size()-1);
            sVoiceData.add(voiceData);
        }
    }

    public void removeCategory(int pos) {
        mCategories.remove(pos);
    }

    /**
     * Scans every package of every voice data entry. The first "fight" package returns the stored
     * version; otherwise the result is "".
     */
    public String getVoicePackageVersion() {
        List<VoiceData> voiceData = mVoiceData;
        for (int j = 0; j < voiceData.size(); j++) {
            List<VoicePackageModel> voicePackageList = voiceData.get(j).getVoicePackageModelList();
            for (int i = 0; i < voicePackageList.size(); i++) {
                if(TextUtils.equals(voicePackageList.get(i).getFormat(),"fight")){
                    return mVoicePackageVersion;
                }
            }
        }
        return "";
    }

    public void setVoicePackageVersion(String voicePackageVersion) {
        mVoicePackageVersion = voicePackageVersion;
    }
}
