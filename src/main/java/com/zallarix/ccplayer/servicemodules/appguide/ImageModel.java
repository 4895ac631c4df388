/*
 * Holds the drawable resource ids for one guide page: background, title, content, hint and next.
 * Each id is a plain int with a getter and setter, and any id never set stays 0. AppGuideFragment
 * fills a model for each page, and GuideAdapter reads it while binding that page's views.
 */
package com.zallarix.ccplayer.servicemodules.appguide;

import java.io.Serializable;

public class ImageModel implements Serializable {
    /**
     * Fixed explicitly, so the serialized form is not tied to a version id that changes with the
     * class's members.
     */
    private static final long serialVersionUID = 7788439619003150441L;

    private int mBgResId;
    private int mTitleResId;
    private int mContentResId;
    private int mHintResId;
    private int mNextResId;

    public int getBgResId() {
        return mBgResId;
    }

    public void setBgResId(int mBgResId) {
        this.mBgResId = mBgResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public void setTitleResId(int mTitleResId) {
        this.mTitleResId = mTitleResId;
    }

    public int getContentResId() {
        return mContentResId;
    }

    public void setContentResId(int mContentResId) {
        this.mContentResId = mContentResId;
    }

    public int getHintResId() {
        return mHintResId;
    }

    public void setHintResId(int mHintResId) {
        this.mHintResId = mHintResId;
    }

    public int getNextResId() {
        return mNextResId;
    }

    public void setNextResId(int mNextResId) {
        this.mNextResId = mNextResId;
    }
}
