/*
 * Holds one category row read from JSON: titles, right text, a link, a left image string and
 * display settings. The switch-style settings are raw ints, and only the right-arrow setting has a
 * boolean helper.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryModel implements Serializable {

    private static final long serialVersionUID = -2917758835975700761L;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("subTitle")
    private String mSubtitle;

    @SerializedName("rightText")
    private String mRightText;

    /**
     * Gson writes this field as "link2" and also accepts "link" when reading. If a response has
     * both keys, the one read last wins.
     */
    @SerializedName(value = "link2", alternate = "link")
    private LinkModel mLinkModel;

    /**
     * Like the other show settings here, this is a raw int. It stays 0 when the key is absent.
     */
    @SerializedName("showRightArrow")
    private int mShowRightArrow;

    @SerializedName("showVerticalLine")
    private int mShowVerticalLine;

    /**
     * Stays 0.0 when the response does not include it.
     */
    @SerializedName("dividerLineHeight")
    private float mDividerLineHeight;

    @SerializedName("showBottomLine")
    private int mShowBottomLine;

    /**
     * 左图标icon
     */
    @SerializedName("leftImage")
    private String mLeftImage;

    /**
     * Gson calls this no-arg constructor and then sets the fields that appear in the JSON. Fields
     * without a key keep their Java defaults, such as null or 0.
     */
    public CategoryModel() {
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subTitle) {
        this.mSubtitle = subTitle;
    }

    public String getRightText() {
        return mRightText;
    }

    public void setRightText(String rightText) {
        this.mRightText = rightText;
    }

    public LinkModel getLinkModel() {
        return mLinkModel;
    }

    public void setLinkModel(LinkModel linkModel) {
        this.mLinkModel = linkModel;
    }

    public int getShowRightArrow() {
        return mShowRightArrow;
    }

    /**
     * Returns true only for exactly 1. Values 0, 2 and -1 all give false.
     */
    public boolean isShowRightArrow(){
        return mShowRightArrow==1;
    }

    public void setShowRightArrow(int showRightArrow) {
        this.mShowRightArrow = showRightArrow;
    }

    public int getShowVerticalLine() {
        return mShowVerticalLine;
    }

    public void setShowVerticalLine(int show) {
        this.mShowVerticalLine = show;
    }

    public float getDividerLineHeight() {
        return mDividerLineHeight;
    }

    public void setDividerLineHeight(float lineHeight) {
        this.mDividerLineHeight = lineHeight;
    }

    public int getShowBottomLine() {
        return mShowBottomLine;
    }

    public void setShowBottomLine(int showBottomLine) {
        this.mShowBottomLine = showBottomLine;
    }

    public String getLeftImage() {
        return mLeftImage;
    }

    public void setLeftImage(String leftImage) {
        this.mLeftImage = leftImage;
    }
}
