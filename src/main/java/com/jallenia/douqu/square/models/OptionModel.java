/*
 * Gathers three lists read from JSON: rank menu IconText items, topic RichTextModels and
 * categories. getOptions exposes the rank menu as a list of IBase.IModel by refilling one reused
 * list on every call; the other lists have plain accessors.
 */
package com.jallenia.douqu.square.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.base.IBase;
import com.jallenia.douqu.store.models.CategoryModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionModel implements Serializable {

    private static final long serialVersionUID = 4431770942425908220L;

    @SerializedName("rankMenu")
    private List<IconText> mRankMenuList;

    @SerializedName("topicList")
    private List<RichTextModel> mTopicModel;

    @SerializedName("categoryList")
    private List<CategoryModel> mCategoryList;

    private List<IBase.IModel> mAllData;

    public List<IconText> getData() {
        return mRankMenuList;
    }

    public void setData(final List<IconText> data) {
        mRankMenuList = data;
    }

    /**
     * Clears and refills the same list on each call, so a list returned earlier changes with the
     * next call. It holds only the rank menu items, not topics or categories, and mRankMenuList
     * must be non-null because addAll rejects null.
     */
    public List<IBase.IModel> getOptions() {
        if (mAllData == null) {
            mAllData = new ArrayList<>();
        }
        mAllData.clear();
        mAllData.addAll(mRankMenuList);
        return mAllData;
    }

    public List<RichTextModel> getTopicModel() {
        return mTopicModel;
    }

    public void setTopicModel(final List<RichTextModel> topicModel) {
        mTopicModel = topicModel;
    }

    public List<CategoryModel> getCategoryList() {
        return mCategoryList;
    }

    public void setCategoryList(final List<CategoryModel> categoryList) {
        mCategoryList = categoryList;
    }
}
