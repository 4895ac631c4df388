/*
 * Holds one analytics event meant to be stored on disk and reported later, with Gson names for the
 * JSON form. It keeps a user id, an event name, an Ext payload (numeric id, action stored as
 * "type", and url), and begin, end, custom-duration and count values. The user id, save-start
 * server time and local clock are captured when the object is created. setBeginTime and setEndTime
 * also restamp mLocalTime, which getGapTime measures from. Custom durations build up through
 * addCustomTime, and each call is clamped on its own.
 */
package com.zallarix.ccplayer.servicemodules.userbehavior;

import app2.AppContext;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * analytics task which need persist at disk
 */
public class AnalyticsTask implements Serializable {
    private static final long serialVersionUID = 1563846605101496456L;


    /**
     * uid
     */
    @SerializedName("acct")
    private String mUid = AppContext.getInstance().getUserId();

    /**
     * event type
     */
    @SerializedName("event")
    private String mEvent = "";

    /**
     * extra parameter when event reported
     */
    @SerializedName("ext")
    private Ext mOther = new Ext();

    /**
     * begin time
     */
    @SerializedName("beginTime")
    private long mBeginTime;

    /**
     * analytics event custom time(when it is a custom time analytics event)
     */
    @SerializedName("customTime")
    private long mCustomTime;

    /**
     * timer analytics event end time
     */
    @SerializedName("endTime")
    private long mEndTime;

    /**
     * for develop check, when event save at disk
     */
    private long mSaveStartTime = TimeUtil.getServerTimeMillis();

    /**
     * event report count
     */
    @SerializedName("count")
    private int mCount;

    /**
     * Transient, so Gson skips it and Java deserialization leaves it 0; in that case getGapTime
     * returns the whole current epoch time until a begin or end time is set.
     */
    private transient long mLocalTime = System.currentTimeMillis();

    public long getSaveStartTime() {
        return mSaveStartTime;
    }

    public void setSaveStartTime(long saveStartTime) {
        mSaveStartTime = saveStartTime;
    }

    @Override
    public String toString() {
        // Reads server time three separate times, so the printed current time and gap can differ
        // by a few milliseconds; getOther() creates an Ext if none exists.
        return "AnalyticsTask{" +
                "mBeginTime=" + mBeginTime + " (" + TimeUtil.formatDateTime(mBeginTime) + ") " +
                ", mEndTime=" + mEndTime + " (" + TimeUtil.formatDateTime(mEndTime) + ") " +
                ", mEvent='" + mEvent + '\'' +
                ", mCustomTime=" + mCustomTime +
                ", mSaveStartTime=" + mSaveStartTime + " (" + TimeUtil.formatDateTime(mSaveStartTime) + ") " +
                ", mCurrentTime=" + TimeUtil.getServerTimeMillis() + " (" + TimeUtil.formatDateTime(TimeUtil.getServerTimeMillis()) + ") " + " save gap = " + (TimeUtil.getServerTimeMillis() - mSaveStartTime) +
                " id = " + getOther().getId() +
                '}';
    }

    /**
     * add custom time in milliseconds
     *
     * @param addedCustomTime added time in milliseconds (limit in [0, 12 hours])
     */
    public void addCustomTime(long addedCustomTime) {
        // Each call is clamped to [0, 43,200,000 ms]: -5 becomes 0 and 50,000,000 becomes
        // 43,200,000. Several calls can still push the total past 12 hours.
        if (addedCustomTime < 0) {
            addedCustomTime = 0;
        } else if (addedCustomTime > 60 * 60 * 12 * 1000) { // total full :12 hour
            addedCustomTime = 60 * 60 * 12 * 1000;
        }

        mCustomTime += addedCustomTime;

        if (AppLogger.isDebugEnabled())
            AppLogger.logWarn(AnalyticsTask.class.getSimpleName(), "统计时长 uid = :" + mUid
                    + " eventType = " + getEvent() + " addedCustomTime = " + addedCustomTime + " totalTime = " + mCustomTime);
    }

    public long getCustomTime() {
        return mCustomTime;
    }

    public void setCustomTime(long customTime) {
        // Only negatives are clamped here; unlike addCustomTime there is no 12-hour cap.
        mCustomTime = customTime < 0 ? 0 : customTime;
    }

    /**
     * Returns the user id, not the Ext id.
     */
    public String getId() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        mEvent = event;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    /**
     * A getter with a side effect: the first read while the value is 0 stores the current server
     * time, fixing the begin time from then on.
     */
    public long getBeginTime() {
        if (mBeginTime == 0)
            mBeginTime = TimeUtil.getServerTimeMillis();
        return mBeginTime;
    }

    public void setBeginTime(long beginTime) {
        this.mBeginTime = beginTime;
        mLocalTime = System.currentTimeMillis();
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        // Reads mBeginTime directly, so while it is still 0 any non-negative end is accepted. With
        // begin 1000, an end of 900 is ignored and mLocalTime is left unchanged.
        if (endTime < mBeginTime)
            return;
        this.mEndTime = endTime;
        mLocalTime = System.currentTimeMillis();
    }

    public Ext getOther() {
        if (mOther == null)
            mOther = new Ext();
        return mOther;
    }

    public void setOther(Ext other) {
        mOther = other;
    }

    /**
     * getAction, setAction, getUrl and setUrl use mOther directly rather than getOther, so they
     * rely on mOther being non-null.
     */
    public String getAction() {
        return mOther.getAction();
    }

    public void setAction(String name) {
        mOther.setAction(name);
    }

    public String getUrl() {
        return mOther.getUrl();
    }

    public void setUrl(String url) {
        mOther.setUrl(url);
    }

    /**
     * Uses the device clock, while begin and end times elsewhere come from server time.
     */
    public long getGapTime() {
        return System.currentTimeMillis() - mLocalTime;
    }


    /**********************************************数据subClass区***********************************/

    public static class Ext implements Serializable {

        private static final long serialVersionUID = -5360021822568581788L;
        @SerializedName("id")
        private int mId;
        @SerializedName("type")
        private String mType;
        @SerializedName("url")
        private String mUrl;

        public int getId() {
            return mId;
        }

        void setId(int id) {
            mId = id;
        }

        /**
         * action
         *
         * @return action string
         */
        public String getAction() {
            // Action and type share mType, which is serialized as "type", so setAction and setType
            // overwrite each other.
            return this.mType;
        }

        /**
         * may setter action with value
         *
         * @param some action
         */
        public void setAction(String some) {
            mType = some;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public void setType(String type) {
            mType = type;
        }
    }

    /**
     * Extends Ext with a "tabID" field that can only be set.
     */
    public static class RecommendExt extends Ext implements Serializable {
        private static final long serialVersionUID = -3373683251705550929L;

        @SerializedName("tabID")
        private int mTabId;

        public void setTabId(int tabId) {
            mTabId = tabId;
        }
    }
}
