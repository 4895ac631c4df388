/*
 * Gift ranking list: a CommonModelList of GiftItemModel entries plus two users read from the JSON
 * keys "me" and "other". It adds no logic beyond plain getters and setters for those two users.
 */
package com.jallenia.douqu.square.models;

import com.zallarix.ccplayer.base.CommonModelList;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.User;

import java.io.Serializable;

/**
 * 礼物榜
 */
public class RewardModel extends CommonModelList<GiftItemModel> implements Serializable {

    private static final long serialVersionUID = 2129388528330087438L;

    @SerializedName("me")
    private User mMe;

    @SerializedName("other")
    private User mRewardedUser;

    public User getMe() {
        return mMe;
    }

    public void setMe(final User me) {
        mMe = me;
    }

    public User getRewardedUser() {
        return mRewardedUser;
    }

    public void setRewardedUser(final User rewardedUser) {
        mRewardedUser = rewardedUser;
    }
}
