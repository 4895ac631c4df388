/*
 * One playable voice clip. Gson fills the id, text, duration, URL, icon, volume and fight settings
 * from JSON, several of them under alternate keys. The other fields hold runtime playback state:
 * selection, download flag, progress ticks, played and cooldown durations, and play status.
 * Equality and hashing use only the voice id. Package number and title come from an attached
 * VoicePackageModel when there is one, otherwise from the flat fields Gson filled.
 */
package com.jallenia.douqu.models;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.FightProperty;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.voice.VoiceInfo;

import java.io.Serializable;

public class Voice implements VoiceInfo, Serializable {

    public static final String NO_BACKGROUND_VOICE_ID = "-1";

    private static final long serialVersionUID = 4463240245393619261L;

    /**
     * Defaults to "" because hashCode dereferences it; setting it to null would make hashCode
     * throw.
     */
    @SerializedName(value = "no")
    private String mVoiceId = "";

    //当前播放进度
    private int mCurrentProgress;

    @SerializedName(value = "title", alternate = {"content"})
    private String mVoiceString = "";

    /**
     * Milliseconds. getTime formats it and getDuration returns it as is.
     */
    @SerializedName("duration")
    private long mTime;

    private String mText;

    @SerializedName(value = "fileUrl", alternate = {"url"})
    private String mUrl = "";

    @SerializedName("playCount")
    private int mPlayCount;

    @SerializedName("icon")
    private PicUrl mImagePicUrl;//图片

    private boolean mIsSelected; //是否被选中

    private VoicePackageModel mVoicePackage;

    @SerializedName(value = "voicePackageNO")
    private String mVoicePackageNo;

    @SerializedName(value = "voicePackageTitle")
    private String mVoicePackageTitle;

    @SerializedName(value = "param")
    private float mVolume;

    @SerializedName(value = "fightProperty")
    private FightProperty mFightProperty;

    @SerializedName(value = "effect")
    private PicUrl mEffectPicUrl;

    //当前语音播放状态
    private int mPlayStatus = 0;

    public int getNeedReply() {
        return mNeedReply;
    }

    public void setNeedReply(int needReply) {
        mNeedReply = needReply;
    }

    /**
     * Transient, so Java serialization and Gson both skip it and it is 0 after deserialization.
     */
    private transient int mNeedReply;

    private boolean mIsDownloaded;

    //每个进度刻度对应的播放时长
    private int mInterval;

    //记录当前播放的时长
    private long mCurrentDuration;

    // 记录当前的冷却时长
    private long mCurrentCoolDuration;

    /**
     * 获得当前语音播放的时长
     */
    public long getCurrentDuration() {
        return mCurrentDuration;
    }

    public void setCurrentDuration(long currentDuration) {
        // -1 is ignored, so the last recorded duration is kept.
        if(currentDuration == -1){
            return;
        }
        mCurrentDuration = currentDuration;

        if(AppLogger.isDebugEnabled()){
            AppLogger.logDebug("voice","id = "+getVoiceId()+" currentDuration = "+currentDuration);
        }

    }

    public String getVoiceId() {
        return mVoiceId;
    }

    public void setVoiceId(String voiceId) {
        mVoiceId = voiceId;
    }

    public String getVoiceString() {
        return mVoiceString;
    }

    public void setVoiceString(String voiceString) {
        mVoiceString = voiceString;
    }

    /**
     * Under a minute this shows whole seconds; otherwise it shows minutes, and the seconds are
     * left out when they are zero. For example, 45000 gives 45", 120000 gives 2' and 125000 gives
     * 2' 5".
     */
    public String getTime() {

        if (this.mTime < 60000L) {
            return this.mTime / 1000L + "\"";
        } else {
            long minute = this.mTime / 60000L;
            long second = (this.mTime % 60000L) / 1000L;
            if (second == 0L) {
                return minute + "'";
            } else {
                return minute + "\' " + second + "\"";
            }
        }
    }

    public void setTime(long time) {
        mTime = time;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public PicUrl getImagePicUrl() {
        // Creates an empty PicUrl on first use and caches it, so callers never get null.
        if (mImagePicUrl == null) {
            mImagePicUrl = PicUrl.newPicUrl("");
        }
        return mImagePicUrl;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public VoicePackageModel getVoicePackage() {
        return mVoicePackage;
    }

    public void setVoicePackage(VoicePackageModel voicePackage) {
        mVoicePackage = voicePackage;
    }

    @Override
    public long getDuration() {//毫秒时长
        return mTime;
    }

    @Override
    public String getVoiceUrl() {
        return mUrl;
    }

    @Override
    public String getVoicePackageNo() {
        if (mVoicePackage == null) {
            return mVoicePackageNo;
        }
        return mVoicePackage.getNo();
    }

    public void setVoicePackageNo(String voicePackageNo) {
        mVoicePackageNo = voicePackageNo;
    }

    /**
     * Unlike getTextVoicePackageTitle, this returns "" rather than the flat title when no package
     * is attached.
     */
    @Override
    public String getVoicePackageTitle() {
        if (mVoicePackage == null) {
            return "";
        }
        return getVoicePackage().getTitle();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a Voice.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Voice voice = (Voice) o;
        return TextUtils.equals(voice.getVoiceId(), getVoiceId());
    }

    @Override
    public int hashCode() {
        return getVoiceId().hashCode();
    }

    @Nullable
    public FightProperty getFightProperty() {
        return mFightProperty;
    }

    public void setFightProperty(@Nullable FightProperty fightProperty) {
        mFightProperty = fightProperty;
    }

    /**
     * True only when a cooldown is configured and the current cooldown equals its full length. For
     * example, with cooldown 3000, current 3000 gives true and current 1500 gives false.
     */
    public boolean isShowCoolView(){
        return mFightProperty != null && mFightProperty.getCoolDuration() > 0 && mCurrentCoolDuration == mFightProperty.getCoolDuration();
    }

    public PicUrl getEffectPicUrl() {
        return mEffectPicUrl;
    }

    public void setEffectPicUrl(PicUrl effectPicUrl) {
        mEffectPicUrl = effectPicUrl;
    }

    public int getPlayStatus() {
        return mPlayStatus;
    }

    public void setPlayStatus(int playStatus) {
        //当前播放状态
        mPlayStatus = playStatus;
    }

    public boolean isDownloaded() {
        return mIsDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        mIsDownloaded = downloaded;
    }

    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        mCurrentProgress = currentProgress;
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    /**
     * Adds ticks, then recomputes the played time as ticks times interval. With interval 100,
     * progress 5 plus 3 gives 8 ticks and 800. The product is computed in int before it is widened
     * to long.
     */
    public void addProgress(int currentProgress) {
        mCurrentProgress += currentProgress;
        mCurrentDuration = mCurrentProgress*mInterval;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    /**
     * The logging runs only in debug; the value is returned unchanged.
     */
    public long getCurrentCoolDuration() {
        if(AppLogger.isDebugEnabled()){
            AppLogger.logDebug("fight","getCurrentCoolDuration "+mCurrentCoolDuration+" no = "+getVoiceId());
        }

        return mCurrentCoolDuration;
    }

    public void setCurrentCoolDuration(long currentCoolDuration) {

        mCurrentCoolDuration = currentCoolDuration;

        if(AppLogger.isDebugEnabled()){
            AppLogger.logDebug("fight","setCurrentCoolDuration "+mCurrentCoolDuration+" no = "+getVoiceId());
        }

    }

    public void setVoicePackageTitle(String voicePackageTitle) {
        mVoicePackageTitle = voicePackageTitle;
    }

    /**
     * The package format, or "" when no package is attached.
     */
    public String getVoiceType() {
        if(mVoicePackage == null){
            return "";
        }
        return mVoicePackage.getFormat();
    }

    public String getTextVoicePackageTitle() {
        if(mVoicePackage != null){
            return mVoicePackage.getTitle();
        }else {
            return mVoicePackageTitle;
        }
    }

    public int getPlayCount() {
        return mPlayCount;
    }

    public void setPlayCount(int playCount) {
        mPlayCount = playCount;
    }

    /**
     * 获取播放次数的字符串
     */
    public String getPlayCountText(){
        // Counts above 99 show as "∞": 99 gives "99" and 100 gives "∞".
        return mPlayCount <= 99 ? String.valueOf(mPlayCount) : "∞";
    }
}
