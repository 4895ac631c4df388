/*
 * Gson model for the WeChat payment parameters returned by the server. The keys mix snake_case and
 * camelCase, so each field carries its own SerializedName. The values are the strings a client
 * passes on to start a payment, plus the return code and message.
 */
package com.jallenia.douqu.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WxTradeInfo implements Serializable {

    private static final long serialVersionUID = -2339636017173265216L;

    @SerializedName("return_code")
    private String mCode;

    @SerializedName("return_msg")
    private String mMsg;

    @SerializedName("appId")
    private String mAppID;

    @SerializedName("partnerId")
    private String mPartnerID;

    @SerializedName("nonceStr")
    private String mNonceStr;

    @SerializedName("prepayId")
    private String mPrepayID;

    @SerializedName("sign")
    private String mSign;

    @SerializedName("trade_type")
    private String mTradeType;

    @SerializedName("out_trade_no")
    private String mOutTradeNumber;

    @SerializedName("timeStamp")
    private String mTimeStamp;

    /**
     * The JSON key "package" is a Java keyword, so the field takes another name.
     */
    @SerializedName("package")
    private String mPackageValue;

    public String getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getAppID() {
        return mAppID;
    }

    public String getPartnerID() {
        return mPartnerID;
    }

    public String getNonceStr() {
        return mNonceStr;
    }

    public String getSign() {
        return mSign;
    }

    public String getPrepayID() {
        return mPrepayID;
    }

    public String getTradeType() {
        return mTradeType;
    }

    public String getOutTradeNumber() {
        return mOutTradeNumber;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public String getPackageValue() {
        return mPackageValue;
    }

    /**
     * Only the package value has a setter, so callers can adjust it after parsing; all other
     * fields are read-only once parsed.
     */
    public void setPackageValue(String packageValue) {
        this.mPackageValue = packageValue;
    }
}
