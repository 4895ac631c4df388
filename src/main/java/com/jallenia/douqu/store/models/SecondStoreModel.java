/*
 * Page of voice packages, plus the category tabs and an order key for the second-level store;
 * update merges a newly parsed page into an existing instance.
 */
package com.jallenia.douqu.store.models;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SecondStoreModel implements Serializable {
    private static final long serialVersionUID = 2049173314491301114L;
    /**
     * Gson reads either orderkey or orderKey from the JSON.
     */
    @SerializedName(value = "orderkey", alternate = "orderKey")
    private String mOrderKey;
    @SerializedName("categoryList")
    private List<LinkTabModel> mCategoryList = new ArrayList<>();

    public List<LinkTabModel> getCategoryList() {
        return mCategoryList;
    }

    public void setCategoryList(List<LinkTabModel> categoryList) {
        mCategoryList = categoryList;
    }

    @SerializedName("list")
    private List<VoicePackageModel> mData = new ArrayList<>();

    public List<VoicePackageModel> getData() {
        return mData;
    }

    public void setData(List<VoicePackageModel> data) {
        mData = data;
    }

    public String getOrderKey() {
        return mOrderKey;
    }

    public void setOrderKey(String orderKey) {
        mOrderKey = orderKey;
    }

    /**
     * The order key and category list are always overwritten by the incoming page, while the
     * package list is cleared only on a refresh and is otherwise appended to. With 20 packages
     * held, a load-more page of 10 gives 30, and a refresh gives 10. A null list in the incoming
     * model makes addAll throw NullPointerException.
     */
    public void update(SecondStoreModel model, int loadType) {
        setOrderKey(model.getOrderKey());
        if (BaseXListViewActivity.isRefresh(loadType)) {
            mData.clear();
        }
        mData.addAll(model.getData());
        mCategoryList.clear();
        mCategoryList.addAll(model.getCategoryList());
    }

}
