/*
 * Gson entity for a posted message with its author, voice file, text, creation time and list of
 * evaluations, plus the user's own evaluation type. Besides plain accessors, it derives a short
 * display time, a virtual-user flag taken from the author, and a caption naming the voice package
 * that the voice came from.
 */
package com.jallenia.douqu.square.models;

import android.text.TextUtils;

import com.zallarix.util.TimeUtil;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.square.mvp.entity.CommentAppraiseEntity;

import java.util.List;

public class CommunicationModel implements ICommon.IBaseEntity {

    private static final long serialVersionUID = 851917909412210866L;

    @SerializedName("id")
    private int mId;

    @SerializedName("createTime")
    private long mCreateTime;

    @SerializedName("userInfo")
    private User mUser;

    @SerializedName("uniId")
    private String mUniId;

    @SerializedName("voiceFile")
    private Voice mVoice;

    /**
     * Defaults to an empty string when desc is absent.
     */
    @SerializedName("desc")
    private String mMsg = "";

    @SerializedName("evaluation")
    private List<CommentAppraiseEntity> mAppraiseList;

    /**
     * Stays 0 when myEvaluationType is absent.
     */
    @SerializedName("myEvaluationType")
    private int mMyAppraiseType;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }


    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }


    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    /**
     * Formats the stored creation time with TimeUtil.formatDateShort on every call instead of
     * storing the text.
     */
    public String getTime() {
        return TimeUtil.formatDateShort(mCreateTime);
    }

    public Voice getVoice() {
        return mVoice;
    }

    public void setVoice(Voice voice) {
        this.mVoice = voice;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }


    public String getUniId() {
        return mUniId;
    }

    public void setUniId(String uniId) {
        this.mUniId = uniId;
    }

    /**
     * Reads the author directly, so userInfo must be present, since mUser has no default. Returns
     * true only when the flag is 1.
     */
    public boolean isVirtual() {
        return mUser.getIsVirtualUser() == 1;
    }

    public String getTextFromVoicePackage() {
        // With package title T the result is 来自于《T》语音包; with no voice or an empty title it is an
        // empty string.
        return mVoice != null && !TextUtils.isEmpty(mVoice.getTextVoicePackageTitle()) ? "来自于《" + mVoice.getTextVoicePackageTitle() + "》语音包" : "";
    }

    public List<CommentAppraiseEntity> getAppraiseList() {
        return mAppraiseList;
    }

    public void setAppraiseList(List<CommentAppraiseEntity> appraiseList) {
        this.mAppraiseList = appraiseList;
    }

    public int getMyAppraiseType() {
        return mMyAppraiseType;
    }

    public void setMyAppraiseType(int myAppraiseType) {
        this.mMyAppraiseType = myAppraiseType;
    }
}
