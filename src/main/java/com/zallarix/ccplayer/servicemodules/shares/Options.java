/*
 * Data model for one share or menu option: an id, title, url and icon, plus flags for local
 * drawables, indicator, red point and group head. Options come from JSON, through the JSONObject
 * constructor or init, which read the same keys, or from a local drawable through the id-based
 * constructors; in both cases a PicUrl is built for the image.
 */
package com.zallarix.ccplayer.servicemodules.shares;

import com.zallarix.ccplayer.base.BaseModel;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Options extends BaseModel implements Serializable {

    private static final long serialVersionUID = 5452782117786229993L;
    @SerializedName("icon")
    private String mIcon = "";
    @SerializedName("title")
    private String mTitle = "";
    @SerializedName("url")
    private String mUrl = "";
    private PicUrl mPicUrl;
    @SerializedName("id")
    private String mId = "";
    @SerializedName("localIconId")
    private int mLocalIconId;
    private boolean mIsLocal;
    /**
     * The indicator defaults to shown, while the red point below defaults to hidden.
     */
    private boolean mIsShowIndicator = true;

    /**
     * 是否显示红点
     */
    private boolean mIsShowRedPoint = false;
    private boolean mIsGroupHead = false;

    public Options() {

    }

    /**
     * Reads the icon from the "img" key, while Gson maps mIcon from "icon"; missing keys give
     * empty strings through optString.
     */
    public Options(JSONObject obj) {
        setTitle(obj.optString("title", ""));
        setUrl(obj.optString("url"));
        setIcon(obj.optString("img"));
        setPicUrl(PicUrl.newPicUrl(getIcon()));
        setLocal(false);
    }


    public Options(String id, String title, String url, int drawableId, boolean showRedPoint) {
        setId(id);
        setTitle(title);
        setUrl(url);
        setLocalIconId(drawableId);
        setPicUrl(PicUrl.newPicUrl("drawable://" + drawableId));
        setLocal(true);
        setShowRedPoint(showRedPoint);
    }

    public Options(String title, String url, int drawableId, boolean showRedPoint) {
        // Leaves the id empty.
        this("", title, url, drawableId, showRedPoint);
    }

    @Override
    protected void init(JSONObject jsonObject) throws JSONException {
        setTitle(jsonObject.optString("title", ""));
        setUrl(jsonObject.optString("url"));
        setIcon(jsonObject.optString("img"));
        setPicUrl(PicUrl.newPicUrl(getIcon()));
        setLocal(false);
    }

    /**
     * When no PicUrl was set, builds one from the current icon on first use and caches it; later
     * setIcon calls do not change it unless setPicUrl replaces it.
     */
    public PicUrl getPicUrl() {
        if (mPicUrl == null) {
            mPicUrl = PicUrl.newPicUrl(getIcon());
        }
        return mPicUrl;
    }

    public void setPicUrl(PicUrl picUrl) {
        mPicUrl = picUrl;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getLocalIconId() {
        return mLocalIconId;
    }

    public void setLocalIconId(int drawableId) {
        this.mLocalIconId = drawableId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public boolean isLocal() {
        return mIsLocal;
    }

    public void setLocal(boolean mIsLocal) {
        this.mIsLocal = mIsLocal;
    }

    public boolean isShowIndicator() {
        return mIsShowIndicator;
    }

    public void setShowIndicator(boolean isShow) {
        this.mIsShowIndicator = isShow;
    }

    public boolean isShowRedPoint() {
        return mIsShowRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.mIsShowRedPoint = showRedPoint;
    }

    public boolean isGroupHead() {
        return mIsGroupHead;
    }

    public void setGroupHead(boolean isGroupHead) {
        this.mIsGroupHead = isGroupHead;
    }
}
