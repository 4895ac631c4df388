/*
 * Launch-ad record that Gson fills from the JSON keys named in the annotations; a key that is
 * absent leaves the field at its initializer. isExpire decides from server time whether the ad
 * falls inside its display window.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.text.TextUtils;

import com.zallarix.util.TimeUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 广告实体
 * APP启动广告页面，数据实体
 */
public class SplashAds implements Serializable {

    private static final long serialVersionUID = 3305387704130767381L;
    @SerializedName("id")
    private int mId;
    @SerializedName("pushId")
    private String mPushId = "";
    @SerializedName("title")
    private String mTitle = "";
    @SerializedName("picUrl")
    private String mPicUrl = "";
    @SerializedName("linkUrl")
    private String mLinkUrl = "";
    @SerializedName("protocol")
    private String mProtocol = "";
    @SerializedName("target")
    private String mTarget = "";
    @SerializedName("purpose")
    private int mPurpose;
    /**
     * Zero by default, so an ad without a startTime counts as started for any non-negative server
     * time.
     */
    @SerializedName("startTime")
    private long mStartTime;
    @SerializedName("durationTime")
    private int mDurationTime;
    /**
     * Defaults to Long.MAX_VALUE, so an ad without a finishTime never expires by its end bound.
     */
    @SerializedName("finishTime")
    private long mFinishTime = Long.MAX_VALUE;
    @SerializedName("buttonContent")
    private String mButtonContent = "";
    @SerializedName("contentMode")
    private int mContentMode;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public void setProtocol(String protocol) {
        mProtocol = protocol;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        mTarget = target;
    }

    public int getPurpose() {
        return mPurpose;
    }

    public void setPurpose(int purpose) {
        mPurpose = purpose;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public int getDurationTime() {
        return mDurationTime;
    }

    public void setDurationTime(int durationTime) {
        mDurationTime = durationTime;
    }

    /**
     * 判断广告是否已经过期
     * 1.picUrl 为空字符串代表广告无效
     */
    public boolean isExpire() {
        // An empty or null picUrl expires the ad whatever its times are.
        if (TextUtils.isEmpty(mPicUrl)) return true;
        long time = TimeUtil.getServerTimeMillis();
        // Both bounds are inclusive and in the units of TimeUtil.getServerTimeMillis(). With start
        // 1000 and finish 5000, time 999 or 5001 is expired, and any time from 1000 to 5000 is
        // not.
        return time > mFinishTime || time < mStartTime;
    }

    public void setFinishTime(long finishTime) {
        mFinishTime = finishTime;
    }
}
