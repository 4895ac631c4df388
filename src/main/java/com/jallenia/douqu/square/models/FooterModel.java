/*
 * Footer for a trend item, read from JSON. It holds separate operator models for favour, reward,
 * comment and record, a share model, and the account of the item's creator. isCreator compares
 * that account with the signed-in user id from AppContext to tell whether the current user made
 * the item.
 */
package com.jallenia.douqu.square.models;

import android.text.TextUtils;

import app2.AppContext;

import com.google.gson.annotations.SerializedName;

public class FooterModel extends BaseModel {

    private static final long serialVersionUID = -3103357051827978352L;

    @SerializedName("favor")
    private UnificationOperatorModel mFavorOperate;

    @SerializedName("reward")
    private UnificationOperatorModel mRewardOperate;

    @SerializedName("share")
    private ShareModel mShareModel;

    @SerializedName("comment")
    private UnificationOperatorModel mCommentOperate;

    @SerializedName("record")
    private UnificationOperatorModel mRecordOperate;

    //动态的所属用户创建人账号
    @SerializedName("acct")
    private String mCreatorAcct;

    public UnificationOperatorModel getFavorOperate() {
        return mFavorOperate;
    }

    public void setFavorOperate(UnificationOperatorModel favorOperate) {
        this.mFavorOperate = favorOperate;
    }

    public UnificationOperatorModel getRewardOperate() {
        return mRewardOperate;
    }

    public void setRewardOperate(UnificationOperatorModel rewardOperate) {
        this.mRewardOperate = rewardOperate;
    }

    public ShareModel getShareModel() {
        return mShareModel;
    }

    public void setShareModel(ShareModel shareModel) {
        this.mShareModel = shareModel;
    }


    public String getCreatorAcct() {
        return mCreatorAcct;
    }

    public void setCreatorAcct(String creatorAcct) {
        mCreatorAcct = creatorAcct;
    }

    public boolean isCreator() {
        // TextUtils.equals tolerates nulls: two nulls count as equal, one null against a value
        // does not, and otherwise the strings are compared by content.
        return TextUtils.equals(AppContext.getInstance().getUserId(), mCreatorAcct);
    }

    public UnificationOperatorModel getCommentOperate() {
        return mCommentOperate;
    }

    public void setCommentOperate(UnificationOperatorModel commentOperate) {
        this.mCommentOperate = commentOperate;
    }

    public UnificationOperatorModel getRecordOperate() {
        return mRecordOperate;
    }

    public void setRecordOperate(UnificationOperatorModel recordOperate) {
        this.mRecordOperate = recordOperate;
    }
}
