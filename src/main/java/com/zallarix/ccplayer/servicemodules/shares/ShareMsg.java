/*
 * Share payload of icon, title, description, url, ext and share type that travels as a Parcelable,
 * as a Serializable or as Gson-mapped JSON, where each of the first four fields accepts a prefixed
 * or a plain key. createShareMsg builds a separate JSON string with its own key names. The static
 * getters read the configured third-party share url, title and description from ConfigManager.
 */
package com.zallarix.ccplayer.servicemodules.shares;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMsg implements Parcelable, Serializable {
    private static final long serialVersionUID = 1784152971681077620L;
    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<ShareMsg> CREATOR = new Creator<ShareMsg>() {
        @Override
        public ShareMsg createFromParcel(Parcel in) {
            return new ShareMsg(in);
        }

        @Override
        public ShareMsg[] newArray(int size) {
            return new ShareMsg[size];
        }
    };
    @SerializedName(value = "shareImage", alternate = {"image"})
    private String icon;
    @SerializedName(value = "shareTitle", alternate = {"title"})
    private String title;
    @SerializedName(value = "shareDesc", alternate = {"desc"})
    private String content;
    @SerializedName(value = "shareUrl", alternate = {"url"})
    private String url;
    @SerializedName("ext")
    private String ext;
    @SerializedName("shareType")
    private String mShareType;

    public ShareMsg() {

    }

    public ShareMsg(Parcel in) {
        // The read order icon, title, content, url, ext, share type must match writeToParcel; a
        // swap would put values into the wrong fields.
        setIcon(in.readString());
        setTitle(in.readString());
        setContent(in.readString());
        setUrl(in.readString());
        setExt(in.readString());
        setShareType(in.readString());
    }

    /**
     * 创建特殊的json分享数据
     */
    public static String createShareMsg(ShareMsg shareMsg) {
        // The description goes out under "brief", and ext is parsed into a nested object rather
        // than kept as a string.
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value stores nothing, so null fields are simply absent
            // from the result.
            json.put("title", shareMsg.getTitle());
            json.put("url", shareMsg.getUrl());
            json.put("icon", shareMsg.getIcon());
            json.put("brief", shareMsg.getContent());
            // ext is added last, so if it is not valid JSON the caught exception leaves the four
            // keys already put, and the string is still returned.
            if (shareMsg.getExt() != null) {
                json.put("ext", new JSONObject(shareMsg.getExt()));
            }
        } catch (JSONException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
        return json.toString();
    }

    /**
     * 获取分享链接的url
     *
     * @return 配置的url地址
     */
    public static String getThirdShareUrl() {
        return ConfigManager.getInstance().getThirdShareUrl();
    }

    /**
     * 获取分享信息的标题
     *
     * @return 配置的分享标题
     */
    public static String getThirdShareTitle() {
        // Dereferences the configured share info directly; getThirdShareDesc does the same.
        return ConfigManager.getInstance().getThirdShareInfo().getTitle();
    }

    /**
     * 获取分享信息的描述
     *
     * @return 配置的分享描述
     */
    public static String getThirdShareDesc() {
        return ConfigManager.getInstance().getThirdShareInfo().getDesc();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getIcon());
        dest.writeString(getTitle());
        dest.writeString(getContent());
        dest.writeString(getUrl());
        dest.writeString(getExt());
        dest.writeString(getShareType());
    }

    ArrayMap<String, String> getAnalyticsEventKeyMap() {
        return null;
    }

    public String getShareActionStr() {
        return getShareType();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getShareType() {
        return mShareType;
    }

    public void setShareType(String mShareType) {
        this.mShareType = mShareType;
    }
}
