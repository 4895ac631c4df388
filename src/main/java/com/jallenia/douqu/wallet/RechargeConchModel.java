/*
 * Recharge option read by Gson from the JSON keys count, id, amount, no, subject, icon and
 * coinType. It holds the quantity bought, the price, the payment number, a label and the coin
 * type. Plain getters and setters expose each field, and getPriceText builds the price for
 * display.
 */
package com.jallenia.douqu.wallet;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.NumberFormatUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RechargeConchModel implements Serializable {

    private static final long serialVersionUID = -7567774996958766975L;
    @SerializedName("count")
    private int mCount;//购买的数量
    @SerializedName("id")
    private int mId;//购买的id
    @SerializedName("amount")
    private double mPrice;//价格
    @SerializedName("no")
    private String mNo;//付款单号
    /**
     * The JSON "subject" value is what getRightText returns.
     */
    @SerializedName("subject")
    private String mRightText;
    @SerializedName("icon")
    private PicUrl mIconPicUrl;
    @SerializedName("coinType")
    private String mCoinType;

    public PicUrl getIconPicUrl() {
        return mIconPicUrl;
    }

    public void setIconPicUrl(PicUrl iconPicUrl) {
        mIconPicUrl = iconPicUrl;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public String getPriceText() {
        return "\uffe5" + NumberFormatUtils.format(getPrice());
    }

    public String getNo() {
        return mNo;
    }

    public void setNo(String no) {
        mNo = no;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getRightText() {
        return mRightText;
    }

    public void setRightText(String rightText) {
        mRightText = rightText;
    }

    public String getCoinType() {
        return mCoinType;
    }

    public void setCoinType(String coinType) {
        mCoinType = coinType;
    }
}
