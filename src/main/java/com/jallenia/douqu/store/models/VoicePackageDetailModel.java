/*
 * Full detail of a voice package: it adds the voice list, the reward count, the rewarding users
 * and a category name, and builds display text and tags from them.
 */
package com.jallenia.douqu.store.models;

import android.text.TextUtils;

import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TagView;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.models.Voice;

import java.util.ArrayList;
import java.util.List;

public class VoicePackageDetailModel extends VoicePackageModel {
    private static final long serialVersionUID = -8924830470460920166L;

    @SerializedName("voices")
    private ArrayList<Voice> mVoices = new ArrayList<Voice>();
    @SerializedName("rewardCount")
    private int mRewardCount;
    @SerializedName("rewardList")
    private List<User> mRewardUsers = new ArrayList<>();
    @SerializedName("voicePackage")
    private VoicePackageModel mSecondCategory = new VoicePackageModel();
    @SerializedName("category")
    private String mCategory;

    public ArrayList<Voice> getVoices() {
        return mVoices;
    }

    public void setVoices(ArrayList<Voice> voices) {
        mVoices = voices;
    }

    public int getRewardCount() {
        return mRewardCount;
    }

    public void setRewardCount(int rewardCount) {
        mRewardCount = rewardCount;
    }

    public List<User> getRewardUsers() {
        return mRewardUsers;
    }

    public void setRewardUsers(List<User> rewardUsers) {
        mRewardUsers = rewardUsers;
    }

    /**
     * A count of 0 returns the no_reward string alone; a count of 5 returns 5 followed by the
     * person_reward string.
     */
    public String getRewardCountText() {
        if (mRewardCount == 0) {
            return ResourceUtil.getString(R.string.no_reward);
        }
        return mRewardCount + ResourceUtil.getString(R.string.person_reward);
    }

    /**
     * Always returns the format tag first, then a category tag only when mCategory is non-empty,
     * so the list holds one or two tags.
     */
    public List<TagView.Tag> getTags() {
        List<TagView.Tag> list = new ArrayList<>();
        TagView.Tag tagItem;
        tagItem = new TagView.Tag();
        // Only TYPE_VOICE yields 语音; any other format, including fight or null, is labelled 图音.
        tagItem.setName(TextUtils.equals(getFormat(), TYPE_VOICE) ? "语音" : "图音");
        list.add(tagItem);
        if (!TextUtils.isEmpty(mCategory)) {
            tagItem = new TagView.Tag();
            tagItem.setName(mCategory);
            list.add(tagItem);
        }
        return list;
    }

}
