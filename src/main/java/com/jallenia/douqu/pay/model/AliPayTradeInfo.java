/*
 * Gson model for an Alipay trade response; its one string is read from either the "orderInfo" or
 * the "authInfo" key.
 */
package com.jallenia.douqu.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AliPayTradeInfo implements Serializable {

    private static final long serialVersionUID = 1908278804133184470L;

    @SerializedName(value = "orderInfo", alternate = {"authInfo"})
    private String mOrderInfo;

    public String getOrderInfo() {
        return mOrderInfo;
    }

}
