package com.zallarix.ccplayer.base;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of items of type B together with the categories (type A) the server lists above them.
 */
public class CommonModelList2<A, B> extends CommonModelList<B> {

    private static final long serialVersionUID = 4436718542205839711L;

    @SerializedName(value = "categoryList", alternate = {"categories", "category"})
    private List<A> mCategoryList = new ArrayList<>();

    /**
     * Never null.
     */
    public List<A> getCategoryList() {
        if (mCategoryList == null) {
            mCategoryList = new ArrayList<>();
        }
        return mCategoryList;
    }

    public void setCategoryList(List<A> categoryList) {
        mCategoryList = categoryList;
    }
}
