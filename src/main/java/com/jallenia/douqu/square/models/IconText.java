/*
 * Describes an item with an icon, a title and a link, where the icon is either a local resource or
 * a network image, and feeds list rows through the IBase.IModel getters. getPicUrl builds the
 * PicUrl once, choosing by mLocalIcon, and both getIconUrl and getLeftIconPicUrl go through it.
 * Only the left title carries data; the subtitle and right-hand titles are always empty, and
 * getItemViewType falls back to "rank".
 */
package com.jallenia.douqu.square.models;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ImageUrlBuilder;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.base.IBase;

public class IconText implements IBase.IModel {

    private static final long serialVersionUID = 5164962418312856963L;

    /**
     * 本地展示的icon
     */
    private int mLocalIcon;

    @SerializedName("iconStr")
    private String mImage = "";

    @SerializedName("title")
    private String mTitle = "";

    @SerializedName("link")
    private LinkModel<IBase.IModel> mLinkModel = new LinkModel<>();

    /**
     * May be filled directly from the JSON key "icon"; if so, getPicUrl returns it unchanged and
     * ignores mImage and mLocalIcon.
     */
    @SerializedName("icon")
    private PicUrl mPicUrl;

    private String mDrawable = "";

    private String mItemViewType = "rank";

    public int getLocalIcon() {
        return mLocalIcon;
    }

    public void setLocalIcon(int localIcon) {
        mLocalIcon = localIcon;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(final String image) {
        mImage = image;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String title) {
        mTitle = title;
    }

    @Override
    public LinkModel<IBase.IModel> getLinkModel() {
        return mLinkModel;
    }

    public void setLinkModel(final LinkModel<IBase.IModel> linkModel) {
        mLinkModel = linkModel;
    }

    public PicUrl getPicUrl() {
        // Built only once, so later changes to mImage or mLocalIcon do not reach a PicUrl that is
        // already cached.
        if (mPicUrl == null) {
            // 如果是本地icon，则使用mLocalIcon ，否则使用网络上的
            if (mLocalIcon > 0) {
                // The local case gets an empty PicUrl; the resource id is not put into it and
                // stays in mLocalIcon.
                mPicUrl = new PicUrl();
            } else {
                mPicUrl = PicUrl.newPicUrl(mImage);
            }
        }
        return mPicUrl;
    }

    public String getIconUrl(int size) {
        // 如果是本地icon，则使用mLocalIcon ，否则使用网络上的
        if (mLocalIcon > 0) {
            // Local icons skip size selection and return the plain URL of the cached PicUrl.
            return getPicUrl().getUrl();
        }
        // Network icons ask the PicUrl for the variant that matches size, using the HEADER picture
        // type.
        return getPicUrl().getUrlBySize(size, ImageUrlBuilder.PicType.HEADER);
    }

    @Override
    @NonNull
    public PicUrl getLeftIconPicUrl() {
        // This goes through getPicUrl(), so the PicUrl is built when the JSON supplied no "icon".
        return getPicUrl();
    }

    @Override
    @NonNull
    public String getLeftTitle() {
        return mTitle;
    }

    @NonNull
    @Override
    public String getLeftSubTitle() {
        return "";
    }

    @Override
    @NonNull
    public String getRightTitle() {
        return "";
    }

    @NonNull
    @Override
    public String getRightSubTitle() {
        return "";
    }


    @Override
    public String getItemViewType() {
        // Restores "rank" if the field was left null or empty, for example by deserialisation.
        if (TextUtils.isEmpty(mItemViewType)) {
            mItemViewType = "rank";
        }
        return mItemViewType;
    }
}
