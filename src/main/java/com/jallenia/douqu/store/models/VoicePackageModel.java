/*
 * Voice package shown in the store, stored by Room in the voice_package table and read from JSON
 * by Gson. It also serves as a category tab through TabViewPagerHelper.ICategory, mapping key,
 * name and category type onto the base item's id, title and package number. Download state comes
 * either from the server flag or from MatchManager, which can report a package already known
 * locally. Identity rests only on the package number.
 */
package com.jallenia.douqu.store.models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.MatchManager;

import java.util.List;

/**
 * 语音包
 */
@Entity(tableName = "voice_package")
public class VoicePackageModel extends BaseUnificationItemModel implements TabViewPagerHelper.ICategory {

    private static final long serialVersionUID = -1550021418737440284L;
    /**
     * Values of mStatus; only COMPLETE and LOADING are tested in this class.
     */
    public static final int DOWNLOAD_NORMAL = 0;
    public static final int DOWNLOAD_COMPLETE = 1;
    public static final int DOWNLOAD_LOADING = 2;
    /**
     * Values of mFormat; a new instance defaults to TYPE_VOICE until the JSON or updateFormat sets
     * another value.
     */
    public static final String TYPE_VOICE = "voice";
    public static final String TYPE_IMAGE_VOICE = "imageVoice";
    public static final String TYPE_FIGHT = "fight";
    /**
     * Values compared against mDownloadTypeId in isShowDownload.
     */
    public static final int TYPE_DOWNLOAD = 0;
    public static final int TYPE_MONEY = 1;
    public static final int TYPE_SCORE = 2;

    @SerializedName("cover")
    private String mCoverUrl;
    /**
     * 当前下载状态
     */
    @SerializedName("hasDownload")
    @Ignore
    private int mStatus;// 0:未下载 1:已下载 2:下载中
    @SerializedName("price")
    @ColumnInfo(name = "price")
    private int mPrice;
    @SerializedName("score")
    @ColumnInfo(name = "score")
    private int mScore;
    @SerializedName("downloadTypeId")
    @ColumnInfo(name = "downloadTypeId")
    private int mDownloadTypeId;
    @SerializedName("downloadType")
    @ColumnInfo(name = "downloadType")
    private String mDownloadType;
    // 语音包类型
    @ColumnInfo(name = "format")
    @SerializedName("format")
    private String mFormat = TYPE_VOICE;

    @Ignore
    @SerializedName("fixed")
    private int mFixed;

    public User getAuthor() {
        return mAuthor;
    }

    public void setAuthor(User author) {
        mAuthor = author;
    }

    @SerializedName("author")
    private User mAuthor;

    /**
     * 一级分类
     */
    @ColumnInfo(name = "categoryType")
    @SerializedName("categoryType")
    private String mParentCategoryType;
    @ColumnInfo(name = "sex")
    @SerializedName("sex")
    private String mSex;


    public void setStatus(int status) {
        mStatus = status;
    }

    public boolean isFinished() {
        // A package that MatchManager can find by number counts as finished even when the server
        // flag says it is not downloaded.
        VoicePackageModel associationModel = MatchManager.getInstance().getVoicePackageByNo(getNo());
        if (associationModel != null) {
            return true;
        }
        return mStatus == DOWNLOAD_COMPLETE;
    }


    public boolean isDownloading() {
        return mStatus == DOWNLOAD_LOADING;
    }


    public String getCoverUrl() {
        return mCoverUrl;
    }


    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        mPrice = price;
    }


    public int getScore() {
        return mScore;
    }


    public void setScore(int score) {
        mScore = score;
    }

    /**
     * 下载方式(0:免费;1:金额下载;2:积分下载;)
     */
    public int getDownloadTypeId() {
        return mDownloadTypeId;
    }

    public void setDownloadTypeId(int downloadTypeId) {
        this.mDownloadTypeId = downloadTypeId;
    }

    public String getDownloadType() {
        return mDownloadType;
    }

    public void setDownloadType(String downloadType) {
        mDownloadType = downloadType;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        this.mFormat = format;
    }

    public int getFixed() {
        return mFixed;
    }

    public void setFixed(int fixed) {
        mFixed = fixed;
    }

    public boolean isFixed() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so a VoicePackageDetailModel never equals a
        // VoicePackageModel with the same number.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VoicePackageModel that = (VoicePackageModel) o;

        // TextUtils.equals treats two null numbers as equal.
        if (!TextUtils.equals(that.getNo(), getNo())) return false;
        return true;
    }


    @Override
    public int hashCode() {
        // Matches equals(), which compares only getNo(). getNo() must be non-null, or this throws.
        return getNo().hashCode();
    }

    public String getParentCategoryType() {
        return mParentCategoryType;
    }

    public void setParentCategoryType(String parentCategoryType) {
        mParentCategoryType = parentCategoryType;
    }

    public String getPriceText() {
        // Concatenates without formatting, so a price of 12 shows as ¥12.
        return "¥" + getPrice();
    }

    /**
     * 是否显示下载
     */
    public boolean isShowDownload() {
        // Download is offered for free packages, or for paid or score packages whose cost is zero.
        // Type 1 with price 0 gives true, type 2 with score 50 gives false, and any other type id
        // gives false.
        return mDownloadTypeId == TYPE_DOWNLOAD || (mDownloadTypeId == TYPE_MONEY && mPrice == 0) || (mDownloadTypeId == TYPE_SCORE && mScore == 0);
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public boolean isGirl() {
        // Exact, case-sensitive match, so null or any other value makes both isGirl and isBoy
        // false.
        return TextUtils.equals(mSex, "girl");
    }

    public boolean isBoy() {
        return TextUtils.equals(mSex, "boy");
    }

    /**
     * 更新图音存储格式
     */
    public static void updateFormat(VoicePackageModel model, List<Voice> list) {
        // Only the first voice decides: if it has a non-empty image URL the package becomes
        // image-voice, otherwise plain voice. An empty list leaves the format unchanged.
        if (list.size() > 0) {
            Voice voice = list.get(0);
            if (voice.getImagePicUrl() != null && !TextUtils.isEmpty(voice.getImagePicUrl().getUrl())) {
                model.setFormat(VoicePackageModel.TYPE_IMAGE_VOICE);
            } else {
                model.setFormat(VoicePackageModel.TYPE_VOICE);
            }
        }
    }


    @Override
    public int getKey() {
        return getId();
    }

    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public String getAnalyticsEventKey() {
        return getTitle();
    }

    @Override
    public String getCategoryType() {
        // The category type is the package number, the same value that equals compares.
        return getNo();
    }

    @Override
    public RedPoint getRedPoint() {
        return null;
    }

}
