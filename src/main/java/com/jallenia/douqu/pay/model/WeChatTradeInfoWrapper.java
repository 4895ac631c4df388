/*
 * Gson model that pairs the nested WeChat payment parameters under "orderInfo" with the merchant
 * trade number under "outTradeNo".
 */
package com.jallenia.douqu.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeChatTradeInfoWrapper implements Serializable {

    private static final long serialVersionUID = -1731249921124934424L;

    /**
     * Parsed as a whole WxTradeInfo object, not as a string.
     */
    @SerializedName("orderInfo")
    private WxTradeInfo mTradeInfo;

    @SerializedName("outTradeNo")
    private String mTradeNo;

    public String getTradeNo() {
        return mTradeNo;
    }

    public void setTradeNo(String tradeNo) {
        mTradeNo = tradeNo;
    }

    public WxTradeInfo getTradeInfo() {
        return mTradeInfo;
    }

    public void setTradeInfo(WxTradeInfo tradeInfo) {
        mTradeInfo = tradeInfo;
    }
}
