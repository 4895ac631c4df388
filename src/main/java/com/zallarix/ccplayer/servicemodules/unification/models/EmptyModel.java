/*
 * Describes the screen shown when a list has no data: an icon string, a description, detail text
 * and button text. All of these default to "" when the response leaves them out, and getPicUrl
 * turns the icon string into a PicUrl on demand.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmptyModel implements Serializable {

    private static final long serialVersionUID = 7074260627031328635L;

    @SerializedName("icon")
    private String mIcon = "";

    @SerializedName("desc")
    private String mDesc = "";

    @SerializedName("detail")
    private String mDetail = "";

    /**
     * This field has no SerializedName, so Gson maps it under the key "mPicUrl" rather than
     * "icon".
     */
    private PicUrl mPicUrl;

    @SerializedName("btnText")
    private String mBtnText="";

    public EmptyModel() {
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        this.mDetail = detail;
    }

    /**
     * Builds the PicUrl from mIcon on the first call and stores it. A later setIcon does not
     * change it: after icon "a", getPicUrl, then setIcon("b"), the result is still built from "a".
     */
    public PicUrl getPicUrl() {
        if (mPicUrl == null) {
            mPicUrl = PicUrl.newPicUrl(mIcon);
        }
        return mPicUrl;
    }

    public void setPicUrl(PicUrl picUrl) {
        this.mPicUrl = picUrl;
    }

    public String getBtnText() {
        return mBtnText;
    }

    public void setBtnText(String btnText) {
        this.mBtnText = btnText;
    }
}
