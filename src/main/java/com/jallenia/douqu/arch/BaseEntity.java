/*
 * Gson-mapped base model with a numeric id, an identify string, a uniId string and a LinkModel
 * link. mStatus and mDisable have no SerializedName, so Gson maps them under their field names. It
 * also holds the three status constants for mStatus.
 */
package com.jallenia.douqu.arch;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.google.gson.annotations.SerializedName;

/**
 * 基础的实体类
 */
public class BaseEntity implements ICommon.IBaseEntity {

    /**
     * 正常状态
     */
    public static final int STATUS_NORMAL = 0;
    /**
     * 选中状态
     */
    public static final int STATUS_SELECTED = 1;
    /**
     * 无效状态
     */
    public static final int STATUS_DISABLE = 2;

    private static final long serialVersionUID = -7624532587483849169L;
    /**
     * 唯一标识
     */
    @SerializedName("id")
    private long mId;

    /**
     * 标识符
     */
    @SerializedName("identify")
    private String mIdentify;
    /**
     * 唯一标识
     */
    @SerializedName("uniId")
    private String mUniId;
    /**
     * 跳转链接
     */
    @SerializedName("link")
    private LinkModel mLink;

    /**
     * 状态
     */
    private int mStatus;
    /**
     * Kept apart from mStatus, so setting STATUS_DISABLE does not change this flag, and setting
     * this flag does not change mStatus.
     */
    private boolean mDisable;

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getIdentify() {
        return mIdentify;
    }

    public void setIdentify(String mIdentify) {
        this.mIdentify = mIdentify;
    }

    public String getUniId() {
        return mUniId;
    }

    public void setUniId(String mUniId) {
        this.mUniId = mUniId;
    }

    public LinkModel getLink() {
        return mLink;
    }

    public void setLink(LinkModel link) {
        this.mLink = link;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Any int is accepted, with no check against the three status constants.
     */
    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public boolean isDisable() {
        return mDisable;
    }

    public void setDisable(boolean mDisable) {
        this.mDisable = mDisable;
    }
}
