package com.zallarix.ccplayer.base;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.square.models.IconText;
import com.jallenia.douqu.square.models.ImageItemModel;
import com.jallenia.douqu.square.models.RichTextModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a server list: the items, the key of the next page (empty on the last page) and the
 * counters the server sends with it. Feed pages also carry a banner, hot topics and a rank menu.
 */
public class CommonModelList<T> implements Serializable {

    private static final long serialVersionUID = -2847113262815573934L;

    @SerializedName("list")
    private List<T> mData = new ArrayList<>();

    @SerializedName(value = "orderKey", alternate = {"orderkey"})
    private String mOrderKey;

    @SerializedName("count")
    private int mCount;

    @SerializedName("total")
    private int mTotal;

    @SerializedName("rankMenu")
    private List<IconText> mRankMenuList;

    @SerializedName("hotTopics")
    private List<RichTextModel> mHotTopics;

    @SerializedName("bannerList")
    private List<ImageItemModel> mBannerList;

    /**
     * Never null: a reply without "list" gives an empty list that callers may add to.
     */
    public List<T> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    public void addAll(List<T> items) {
        if (items != null) {
            getData().addAll(items);
        }
    }

    public String getOrderKey() {
        return mOrderKey;
    }

    public void setOrderKey(String orderKey) {
        mOrderKey = orderKey;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public List<IconText> getRankMenuList() {
        return mRankMenuList;
    }

    public void setRankMenuList(List<IconText> rankMenuList) {
        mRankMenuList = rankMenuList;
    }

    public List<RichTextModel> getHotTopics() {
        return mHotTopics;
    }

    public void setHotTopics(List<RichTextModel> hotTopics) {
        mHotTopics = hotTopics;
    }

    public List<ImageItemModel> getBannerList() {
        return mBannerList;
    }

    public void setBannerList(List<ImageItemModel> bannerList) {
        mBannerList = bannerList;
    }
}
