/*
 * Wraps one row of a group. The row can carry a common item, two category slots, a user and a
 * bottom text button, and a type string says which of them applies. Every field stays null unless
 * its JSON key is present or a setter is called. There are no defaults.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.User;

import java.io.Serializable;

public class CommonItemModel implements Serializable {

    private static final long serialVersionUID = -1301666221897728171L;

    /**
     * The nested object is read as a BaseUnificationItemModel, so that class's alternate names,
     * such as "content" or "name" for the title, also apply inside "common".
     */
    @SerializedName("common")
    private BaseUnificationItemModel mCommonModel;

    /**
     * This type belongs to the row. It is separate from the type of the enclosing
     * CommonChildrenModel that updateData compares.
     */
    @SerializedName("type")
    private String mType;

    @SerializedName("category")
    private CategoryModel mCategoryModel;
    /**
     * Uses the same CategoryModel class as "category" but fills an independent second slot, read
     * from the JSON key "category2".
     */
    @SerializedName("category2")
    private CategoryModel mCategoryModel2;
    @SerializedName("user")
    private User mUser;
    @SerializedName("bottomTextButton")
    private OptionsEntity mBottomTextButtonModel;

    public CommonItemModel() {
    }

    public BaseUnificationItemModel getCommonModel() {
        return mCommonModel;
    }

    public void setCommonModel(BaseUnificationItemModel commonModel) {
        this.mCommonModel = commonModel;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public CategoryModel getCategoryModel() {
        return mCategoryModel;
    }

    public void setCategoryModel(CategoryModel categoryModel) {
        this.mCategoryModel = categoryModel;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    public OptionsEntity getBottomTextButtonModel() {
        return mBottomTextButtonModel;
    }

    public void setBottomTextButtonModel(OptionsEntity entity) {
        this.mBottomTextButtonModel = entity;
    }

    public CategoryModel getCategoryModel2() {
        return mCategoryModel2;
    }

    public void setCategoryModel2(CategoryModel categoryModel2) {
        this.mCategoryModel2 = categoryModel2;
    }
}
