/*
 * Billboard holds a banner image, an order key and a list of Rank rows. Each Rank is a common-list
 * row model. Its overrides turn the rank number, the user's avatar and nickname, and the favour
 * count into the left icon, the titles and the right title of a row, and they leave the right
 * subtitle empty. The rank id, update text and follow record are plain accessors that the row
 * overrides do not read.
 */
package com.jallenia.douqu.square.models;

import android.support.annotation.NonNull;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.square.FollowRecordModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Billboard implements Serializable {

    private static final long serialVersionUID = 9094215133817742222L;

    private String mImage = "";

    private List<Rank> mRanks = new ArrayList<>();

    private String mOrderKey = "";

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public List<Rank> getRanks() {
        return mRanks;
    }

    public void setRanks(List<Rank> ranks) {
        this.mRanks = ranks;
    }

    public String getOrderKey() {
        return mOrderKey;
    }

    public void setOrderKey(String orderKey) {
        this.mOrderKey = orderKey;
    }

    /**
     * Extends the common list's BaseModel, written in full because this package has its own
     * BaseModel.
     */
    public static class Rank extends com.jallenia.douqu.commonlist.models.BaseModel {

        private static final long serialVersionUID = -6141189651575622735L;

        /**
         * An explicit no-argument constructor lets Gson build a Rank through it, so field defaults
         * such as the empty User and the empty update string are in place before JSON values are
         * applied.
         */
        public Rank(){

        }

        @SerializedName("link")
        private LinkModel mLinkModel;

        /**
         * Defaults to an empty User so the avatar and nickname getters have an object to read when
         * userInfo is absent.
         */
        @SerializedName("userInfo")
        private User mUser = new User();

        private String mUpdateStr = "";

        @SerializedName("rank")
        private int mRank;

        @SerializedName("id")
        private int mId;

        @SerializedName("favorCount")
        private int mFavorCount;


        private FollowRecordModel mFollowRecordModel;

        public User getUser() {
            return mUser;
        }

        public void setUser(User user) {
            this.mUser = user;
        }

        public int getRank() {
            return mRank;
        }

        public void setRank(int rank) {
            this.mRank = rank;
        }

        public FollowRecordModel getFollowRecordModel() {
            return mFollowRecordModel;
        }

        public void setFollowRecordModel(FollowRecordModel followRecordModel) {
            this.mFollowRecordModel = followRecordModel;
        }

        public String getUpdateStr() {
            return mUpdateStr;
        }

        public void setUpdateStr(String updateStr) {
            this.mUpdateStr = updateStr;
        }

        @Override
        public LinkModel getLinkModel() {
            return mLinkModel;
        }

        public void setLinkModel(LinkModel linkModel) {
            this.mLinkModel = linkModel;
        }

        @NonNull
        @Override
        public PicUrl getLeftIconPicUrl() {
            return mUser.getAvatarPicUrl();
        }

        @NonNull
        @Override
        public String getLeftTitle() {
            // Shows the rank as plain text, e.g. 3 becomes "3".
            return String.valueOf(mRank);
        }

        @NonNull
        @Override
        public String getLeftSubTitle() {
            return mUser.getNickname();
        }

        @NonNull
        @Override
        public String getRightTitle() {
            // The favour count is shown unformatted, e.g. 1200 becomes "1200".
            return String.valueOf(mFavorCount);
        }

        @NonNull
        @Override
        public String getRightSubTitle() {
            return "";
        }

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            this.mId = id;
        }
    }
}
