/*
 * Holds the data for a header row: icon, placeholder, title, title colour, subtitle, pendant, sex,
 * follow state, links and an Operation of options, mostly read through the Gson key names. The
 * icon and pendant URL strings each have a cached PicUrl that is rebuilt whenever it no longer
 * matches its string. So calling setIconUrl or setPendantUrl and then the matching PicUrl getter
 * returns a fresh object. SendState is created on first access and updated by copying into it, and
 * isEmpty looks at the Operation alone.
 */
package com.jallenia.douqu.square.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.google.gson.annotations.SerializedName;

public class HeaderModel extends BaseModel {

    private static final long serialVersionUID = 4805717527017718581L;

    @SerializedName("iconUrl")
    private String mIconUrl = "";

    /**
     * 用于placeholder的图片
     */
    @SerializedName("iconPlaceholder")
    private String mIconPlaceHolder = "";

    @SerializedName("title")
    private String mTitle = "";

    @SerializedName("titleColor")
    private String mTitleColor = "";

    @SerializedName("subTitle")
    private String mSubTitle = "";

    @SerializedName("pendant")
    private String mPendantUrl = "";

    @SerializedName("sex")
    private int mSex = 0;

    @SerializedName("subUrl")
    private String mSubUrl = "";

    /**
     * 已关注的用户;
     */
    @SerializedName("follow")
    private int mFollow;

    @SerializedName("url")
    private LinkModel mUserLink;

    @SerializedName("followUniId")
    private String mFollowUniId = "";

    /**
     * Starts as an empty Operation, so getOperation returns non-null unless setOperation is given
     * null; isEmpty also handles that null case.
     */
    @SerializedName("operations")
    private Operation mOperation = new Operation();

    /**
     * Cache for getIconPicUrl, derived from mIconUrl or given through setIconPicUrl.
     */
    private PicUrl mIconPicUrl;

    private PicUrl mPendantPicUrl;

    private SendState mSendState;

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(final String iconUrl) {
        mIconUrl = iconUrl;
    }

    public PicUrl getIconPicUrl() {
        // Rebuilds when nothing is cached or the cached URL differs from mIconUrl. For example,
        // after setIconUrl("b") a cache holding "a" is replaced, while repeated calls with "b"
        // return the same object.
        if (mIconPicUrl == null || !mIconPicUrl.getUrl().equals(mIconUrl)) {
            mIconPicUrl = new PicUrl(mIconUrl);
        }
        return mIconPicUrl;
    }

    /**
     * A PicUrl set here lasts only while its getUrl() equals mIconUrl; otherwise the next
     * getIconPicUrl call replaces it.
     */
    public void setIconPicUrl(final PicUrl iconPicUrl) {
        mIconPicUrl = iconPicUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String title) {
        mTitle = title;
    }

    public void setTitleColor(final String titleColor) {
        mTitleColor = titleColor;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(final String subTitle) {
        mSubTitle = subTitle;
    }

    public String getPendantUrl() {
        return mPendantUrl;
    }

    public void setPendantUrl(final String pendantUrl) {
        mPendantUrl = pendantUrl;
    }

    public PicUrl getPendantPicUrl() {
        // Same check as getIconPicUrl, keyed on mPendantUrl; there is no setter for this cache, so
        // it is only ever built here.
        if (mPendantPicUrl == null || !mPendantPicUrl.getUrl().equals(mPendantUrl)) {
            mPendantPicUrl = new PicUrl(mPendantUrl);
        }
        return mPendantPicUrl;
    }


    public int getSex() {
        return mSex;
    }

    public void setSex(final int sex) {
        mSex = sex;
    }

    public String getSubUrl() {
        return mSubUrl;
    }

    public void setSubUrl(final String subUrl) {
        mSubUrl = subUrl;
    }

    public boolean isFollow() {
        return mFollow == 1;
    }

    public String getFollowUniId() {
        return mFollowUniId;
    }

    public void setFollowUniId(final String followUniId) {
        mFollowUniId = followUniId;
    }

    public String getIconPlaceHolder() {
        return mIconPlaceHolder;
    }

    public void setIconPlaceHolder(final String iconPlaceHolder) {
        mIconPlaceHolder = iconPlaceHolder;
    }

    public SendState getSendState() {
        if (mSendState == null) {
            mSendState = new SendState();
        }
        return mSendState;
    }

    /**
     * Keeps the existing instance, creating it if needed, and copies the argument's code, id and
     * sensitive words into it instead of storing the argument. References already returned by
     * getSendState therefore see the new values. The argument must be non-null, because copy reads
     * its fields.
     */
    public void setSendState(final SendState sendState) {
        mSendState = getSendState();
        mSendState.copy(sendState);
    }

    public int getFollow() {
        return mFollow;
    }

    public void setFollow(final int follow) {
        mFollow = follow;
    }

    public LinkModel getUserLink() {
        return mUserLink;
    }

    public void setUserLink(final LinkModel userLink) {
        mUserLink = userLink;
    }

    public Operation getOperation() {
        return mOperation;
    }

    public void setOperation(final Operation operation) {
        mOperation = operation;
    }

    /**
     * True when there is no Operation or it has no options; the title and other header fields do
     * not affect the result.
     */
    public boolean isEmpty() {
        return mOperation == null || mOperation.isEmpty();
    }
}
