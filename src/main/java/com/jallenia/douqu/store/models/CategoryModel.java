/*
 * Gson model of one category, exposed through the BaseCategoryModel getters; its name and type can
 * also be overwritten after parsing.
 */
package com.jallenia.douqu.store.models;

import com.zallarix.ccplayer.base.BaseCategoryModel;
import com.google.gson.annotations.SerializedName;

/**
 * A category tab of the store, the square feeds and the wallet pages.
 */
public class CategoryModel extends BaseCategoryModel {

    private static final long serialVersionUID = -6251950178813924360L;

    @SerializedName("id")
    private int mId;

    @SerializedName("key")
    private int mKey;

    /**
     * Gson fills this from either "name" or "title", and the type from either "categoryType" or
     * "type", so both server shapes parse into the same fields.
     */
    @SerializedName(value = "name", alternate = {"title"})
    private String mName;

    @SerializedName(value = "categoryType", alternate = {"type"})
    private String mCategoryType;

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getCategoryType() {
        return mCategoryType;
    }

    public void setCategoryType(String categoryType) {
        mCategoryType = categoryType;
    }
}
