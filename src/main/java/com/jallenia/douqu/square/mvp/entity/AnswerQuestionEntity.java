/*
 * Extends the question-creation entity with fields read when a question is shown for answering:
 * the next question key, an answered flag, share data, award tip text and the rewarded users. It
 * inherits the question text, options and award, and through the parent constructor starts with
 * four seeded blank options until Gson replaces the "options" list.
 */
package com.jallenia.douqu.square.mvp.entity;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.square.models.ShareModel;

import java.util.List;

public class AnswerQuestionEntity extends CreateQuestionEntity {

    private static final long serialVersionUID = -9166105574847416964L;

    @SerializedName("nextQaKey")
    private String mNextQaKey;

    /**
     * Kept as an int from "hasAnswer"; this class gives its values no meaning.
     */
    @SerializedName("hasAnswer")
    private int mHasAnswer;

    @SerializedName("share")
    private ShareModel mShare;

    @SerializedName("awardTips")
    private String mAwardTips;

    /**
     * Null when the JSON has no "awardUsers"; no empty-list default is set.
     */
    @SerializedName("awardUsers")
    private List<User> mAwardUsers;

    public ShareModel getShare() {
        return mShare;
    }

    public void setShare(ShareModel share) {
        mShare = share;
    }

    public String getNextQaKey() {
        return mNextQaKey;
    }

    public void setNextQaKey(String nextQaKey) {
        mNextQaKey = nextQaKey;
    }

    public int getHasAnswer() {
        return mHasAnswer;
    }

    public void setHasAnswer(int hasAnswer) {
        mHasAnswer = hasAnswer;
    }

    public String getAwardTips() {
        return mAwardTips;
    }

    public void setAwardTips(String awardTips) {
        mAwardTips = awardTips;
    }

    public List<User> getAwardUsers() {
        return mAwardUsers;
    }

    public void setAwardUsers(List<User> awardUsers) {
        mAwardUsers = awardUsers;
    }
}
