/*
 * Holds the shared counters and links for one item's actions (favor, reward, add or delete
 * comment), returned together in a single response. It keeps a count, an "is me" flag, an item id,
 * the account to reward, an optional gift image set, a link, and details of the parent page. Reads
 * pass through small checks: the count is clamped, and the creator test compares against the
 * signed-in user.
 */
package com.jallenia.douqu.square.models;

import android.text.TextUtils;

import app2.AppContext;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ResourceUtil;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;
import com.jallenia.douqu.base.IBase;

import java.io.Serializable;

/**
 * 一次返回多项信息
 */

public class UnificationOperatorModel implements Serializable {

    public static final String OPERATE_TYPE_FAVOR = "favor";
    public static final String OPERATE_TYPE_REWARD = "reward";
    public static final String OPERATE_TYPE_ADD_COMMENT = "addComment";
    public static final String OPERATE_TYPE_DELETE_COMMENT = "deleteComment";

    private static final long serialVersionUID = -8520280773468355668L;


    /**
     * Filled from either "count" or "playCount", whichever key the JSON contains.
     */
    @SerializedName(value = "count", alternate = "playCount")
    private int mCount;
    @SerializedName(value = "isMe")
    private int mIsMe;
    @SerializedName(value = "uniId")
    private String mUniId;
    /**
     * Written by setRewardAcct; both isCreator and getCreatorAcct read this field.
     */
    @SerializedName(value = "authorAcct")
    private String mCreatorAcct;// 打赏对像

    // 赠送的礼物部分数据
    private ImagesModel mImagesModel;

    @SerializedName(value = "link")
    private LinkModel<IBase.IModel> mLink;

    //是否有父级页面
    private boolean mHasParentPage;

    //保存父级页面ID
    private String mParentId;

    public boolean isMe() {
        return mIsMe == 1;
    }

    /**
     * 是否是创作者
     */
    public boolean isCreator() {
        // TextUtils.equals compares the current user id from AppContext with this account. It also
        // returns true when both are null.
        return TextUtils.equals(AppContext.getInstance().getUserId(), mCreatorAcct);
    }


    /**
     * 获取赞／收藏／打赏的个数
     */
    public int getCount() {
        // Clamps a negative count to 0 and stores it back, so the model keeps 0 afterwards. For
        // example, a parsed -3 is read as 0.
        if (mCount < 0) {
            mCount = 0;
        }
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getIsMe() {
        return mIsMe;
    }

    public void setIsMe(int isMe) {
        mIsMe = isMe;
    }

    public String getUniId() {
        return mUniId;
    }

    public void setUniId(String uniId) {
        mUniId = uniId;
    }

    public String getCreatorAcct() {
        return mCreatorAcct;
    }

    public String getRewardCountText() {
        // Appends the person_reward string resource to the clamped count. A count of 12 becomes
        // "12" followed by that text.
        return getCount() + ResourceUtil.getString(R.string.person_reward);
    }

    public void setRewardAcct(String acct) {
        mCreatorAcct = acct;
    }

    public ImagesModel getImagesModel() {
        return mImagesModel;
    }

    public void setImagesModel(ImagesModel imagesModel) {
        mImagesModel = imagesModel;
    }

    public LinkModel<IBase.IModel> getLink() {
        return mLink;
    }

    public void setLink(LinkModel<IBase.IModel> link) {
        mLink = link;
    }

    public boolean isHasParentPage() {
        return mHasParentPage;
    }

    public void setHasParentPage(boolean hasParentPage) {
        mHasParentPage = hasParentPage;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }
}
