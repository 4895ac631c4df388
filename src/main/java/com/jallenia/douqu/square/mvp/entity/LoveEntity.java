/*
 * Holds a post parsed from JSON with its author, images, text, voice, favor and reward operators.
 * All fields have plain getters and setters except the title, which is derived from the author.
 * Unlike the feed detail model, the favor and reward getters create nothing on demand, so they
 * return null when the JSON lacks those keys.
 */
package com.jallenia.douqu.square.mvp.entity;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.arch.BaseEntity;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.square.models.UnificationOperatorModel;

import java.util.List;

public class LoveEntity extends BaseEntity {

    private static final long serialVersionUID = -428774267081840993L;


    @SerializedName("userInfo")
    private User mUser;

    @SerializedName("imgs")
    private List<PicUrl> mPicUrls;

    @SerializedName("content")
    private String mContent;


    @SerializedName("voiceFile")
    private Voice mVoice;


    @SerializedName("favor")
    private UnificationOperatorModel mFavor;


    @SerializedName("reward")
    private UnificationOperatorModel mReward;

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public List<PicUrl> getPicUrls() {
        return mPicUrls;
    }

    public void setPicUrls(List<PicUrl> picUrls) {
        mPicUrls = picUrls;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Has no backing field: it returns the author's nickname, or "" when "userInfo" was absent, so
     * a caller never gets null from a missing author.
     */
    public String getTitle() {
        return mUser==null?"":mUser.getNickname();
    }

    public Voice getVoice() {
        return mVoice;
    }

    public void setVoice(Voice voice) {
        mVoice = voice;
    }

    /**
     * May return null; no empty operator is created here.
     */
    public UnificationOperatorModel getFavor() {
        return mFavor;
    }

    public void setFavor(UnificationOperatorModel favor) {
        mFavor = favor;
    }

    public UnificationOperatorModel getReward() {
        return mReward;
    }

    public void setReward(UnificationOperatorModel reward) {
        mReward = reward;
    }
}
