/*
 * Holds the ext object of a message payload, which Gson fills with a message id, a result code,
 * error text, match candidates and an optional fight. The fight getters read through the nested
 * Fight and fall back to null, or to 0 for the fight id, when the payload carries no fight, so
 * callers need no null check on it.
 */
package com.jallenia.douqu.dao;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.session.Role;

import java.io.Serializable;
import java.util.List;

public class MessageExt implements Serializable {

    private static final long serialVersionUID = 7656424124768810697L;

    //消息 id
    @SerializedName("msgId")
    private String mMsgId;

    @SerializedName("code")
    private int mCode;

    /**
     * The JSON error key is read into mDesc.
     */
    @SerializedName("error")
    private String mDesc;

    //匹配到的用户
    @SerializedName(value = "matchUser", alternate = {"userInfo"})
    private User mMatchedUser;

    //所有匹配的用户列表
    @SerializedName("randUsers")
    private List<User> mMatchingUserList;

    @SerializedName("fight")
    private Fight mFight;

    @SerializedName("matchId")
    private String mMatchId;

    public User getMatchedUser() {
        return mMatchedUser;
    }

    public void setMatchedUser(User matchedUser) {
        this.mMatchedUser = matchedUser;
    }

    public List<User> getMatchingUserList() {
        return mMatchingUserList;
    }

    public void setMatchingUserList(List<User> matchingUserList) {
        this.mMatchingUserList = matchingUserList;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public void setMsgId(String msgId) {
        this.mMsgId = msgId;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public Role getMyRole() {
        return mFight != null ? mFight.getMyRole() : null;
    }

    public Role getOtherRole() {
        return mFight != null ? mFight.getOtherRole() : null;
    }

    public long getFightId() {
        // 0 is returned when the payload has no fight object.
        return mFight != null ? mFight.getFightId() : 0L;
    }

    public FightInit getFightInit() {
        return mFight != null ? mFight.getFightInit() : null;
    }

    public String getMatchId() {
        return mMatchId;
    }

    public void setMatchId(String matchId) {
        this.mMatchId = matchId;
    }
}
