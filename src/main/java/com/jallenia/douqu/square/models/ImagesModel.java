/*
 * Holds a block of images together with a layout style, optional text, a mark, a "more" URL and
 * flags for saving, scrolling and orientation. The JSON "images" list of ImageItemModel is the
 * source. On its first call, getPicUrlList derives a parallel list of their PicUrls and caches it.
 * The integer flags are exposed as booleans that are true only for 1.
 */
package com.jallenia.douqu.square.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.square.mvp.entity.MarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片显示
 */
public class ImagesModel extends BaseModel {

    /**
     * Layout style values; the class stores mLayoutStyle as given and never compares it with these
     * constants.
     */
    public static final  String  LAYOUT_FILL  = "fill";

    public static final  String  LAYOUT_FIT   = "fit";

    public static final  String  LAYOUT_BIG   = "big";

    public static final  String  LAYOUT_SMALL = "small";

    private static final long    serialVersionUID = -4451939057544501240L;
    /**
     * 显示规则
     */
    @SerializedName("layoutStyle")
    private              String  mLayoutStyle     = "";

    @SerializedName("moreUrl")
    private              String  mMoreUrl         = "";

    /**
     * 是否允许保存图片
     */
    @SerializedName("allowSavePhoto")
    private              int     mAllowSavePhoto  = 1;

    /**
     * 是否允许滚动
     */
    @SerializedName("scrollEnabled")
    private              int     mScrollEnabled   = 1;

    /**
     * 文字
     */
    @SerializedName("text")
    private              String  mText;

    @SerializedName("mark")
    private              MarkEntity mMarkEntity;

    @SerializedName("images")
    private              List<ImageItemModel> mImageList = new ArrayList<>();

    private boolean mIsPlayPhoneAnim;

    @SerializedName("viewOrientation")
    private int           mViewOrientation;

    /**
     * Cache filled by getPicUrlList; it has no setter.
     */
    private List<PicUrl> mPicUrlList;

    public String getMoreUrl() {
        return mMoreUrl;
    }

    public void setMoreUrl(final String moreUrl) {
        mMoreUrl = moreUrl;
    }

    public boolean isPlayPhoneAnim() {
        return mIsPlayPhoneAnim;
    }

    public void setPlayPhoneAnim(final boolean playPhoneAnim) {
        mIsPlayPhoneAnim = playPhoneAnim;
    }

    public boolean isAllowSavePhoto() {
        return mAllowSavePhoto == 1;
    }

    public int getViewOrientation() {
        return mViewOrientation;
    }

    public boolean isScrollEnabled() {
        return mScrollEnabled == 1;
    }

    public void setLayoutStyle(final String layoutStyle) {
        mLayoutStyle = layoutStyle;
    }

    public List<ImageItemModel> getImageList() {
        return mImageList;
    }

    public void setImageList(final List<ImageItemModel> imageList) {
        mImageList = imageList;
    }

    public List<PicUrl> getPicUrlList() {
        // Built once, so calling setImageList after the first call does not change the returned
        // list, and a null image list gives an empty one. Entries without a picture appear as
        // null, which keeps index i aligned with the image list; three images give three entries
        // in the same order.
        if (mPicUrlList == null) {
            mPicUrlList = new ArrayList<>();
            if (mImageList != null) {
                for (int i = 0; i < mImageList.size(); i++) {
                    mPicUrlList.add(mImageList.get(i).getPicUrl());
                }
            }
        }
        return mPicUrlList;
    }

    public String getText() {
        return mText;
    }

    public void setText(final String text) {
        mText = text;
    }

    public MarkEntity getMarkEntity() {
        return mMarkEntity;
    }

    public void setMarkEntity(final MarkEntity markEntity) {
        mMarkEntity = markEntity;
    }
}
