/*
 * OptionsEntity is one option read from JSON, with its type, title, text and two integer flags for
 * whether it is the right answer and whether it is selected. Each flag counts as true only when it
 * equals 1. getStatus combines the two flags into one status code and overrides the one from
 * BaseEntity. The image resource and layout ids are set in code, not read from JSON.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.arch.BaseEntity;

public class OptionsEntity extends BaseEntity {

    /**
     * Status codes returned by getStatus for a wrong and a right option.
     */
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_RIGHT = 3;
    private static final long serialVersionUID = 2489104799283397007L;

    @SerializedName("type")
    private String mType;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("text")
    private String mText;

    @SerializedName("right")
    private int mIsRight;

    @SerializedName("selected")
    private int mSelected;


    /**
     * Neither id is mapped from JSON, so both stay 0 unless set in code.
     */
    private int mImageResId;

    private int mLayoutId;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getImageResId() {
        return mImageResId;
    }

    public void setImageResId(int imageResId) {
        mImageResId = imageResId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public boolean isRight() {
        return mIsRight == 1;
    }

    public int getIsRight() {
        return mIsRight;
    }

    public void setIsRight(int isRight) {
        mIsRight = isRight;
    }

    public boolean isSelected() {
        return mSelected == 1;
    }

    public void setSelected(int selected) {
        mSelected = selected;
    }

    @Override
    public int getStatus() {
        if (mSelected == 1) {
            return mIsRight == 1 ? STATUS_RIGHT : STATUS_ERROR;
        }
        if (mIsRight == 1) {
            return STATUS_RIGHT;
        }
        return super.getStatus();
    }
}
