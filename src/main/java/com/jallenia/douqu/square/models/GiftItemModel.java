/*
 * Serializable gift entry read from JSON with title, icon, price, tip, text, description and type.
 * getType fills in a missing type as "coin", and getWarn returns text from the app's string
 * resources.
 */
package com.jallenia.douqu.square.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ResourceUtil;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;

import java.io.Serializable;

public class GiftItemModel implements Serializable {

    private static final long serialVersionUID = -4450623568260862051L;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("icon")
    private PicUrl mPicUrl;

    @SerializedName("price")
    private int mPrice;

    @SerializedName("tip")
    private String mTip;

    @SerializedName("text")
    private String mText;

    @SerializedName("desc")
    private String mWarn;

    @SerializedName("type")
    private String mType;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public PicUrl getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(PicUrl giftIconUrl) {
        this.mPicUrl = giftIconUrl;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        this.mPrice = price;
    }

    public String getTip() {
        return mTip;
    }

    public void setTip(String tip) {
        this.mTip = tip;
    }

    public String getType() {
        // A null or empty type is replaced by "coin" and stored, so later calls and serialization
        // see that value too.
        if(TextUtils.isEmpty(mType)){
            mType = "coin";
        }
        return mType;
    }

    public String getText() {
        return mText;
    }

    public String getWarn(){
        return ResourceUtil.getString(R.string.hint_reward);
    }

    public void setWarn(String mWarn) {
        this.mWarn = mWarn;
    }


}
