/*
 * Front-page store content made of banners and category tabs, filled by Gson from bannerList and
 * categoryList.
 */
package com.jallenia.douqu.store.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreModel implements Serializable {
    private static final long serialVersionUID = -6610831206126007308L;
    @SerializedName("bannerList")
    List<BannerModel> mBannerList = new ArrayList<BannerModel>();
    @SerializedName("categoryList")
    List<LinkTabModel> mCategoryList = new ArrayList<LinkTabModel>();

    public List<BannerModel> getBannerList() {
        // 兼容bannerList null
        for (int i = 0; i < mBannerList.size(); ) {
            if (mBannerList.get(i) == null) {
                mBannerList.remove(i);
            } else {
                i++;
            }
        }
        return mBannerList;
    }

    public List<LinkTabModel> getCategoryList() {
        return mCategoryList;
    }

    /**
     * Counts entries as stored, so a list that still holds unstripped nulls counts as non-empty.
     */
    public boolean isEmpty() {
        return mBannerList.size() == 0 && mCategoryList.size() == 0;
    }

    public void update(StoreModel model) {
        mBannerList.clear();
        // Reading through getBannerList strips nulls from the incoming list before they are
        // copied.
        mBannerList.addAll(model.getBannerList());
        mCategoryList.clear();
        mCategoryList.addAll(model.getCategoryList());
    }

}
