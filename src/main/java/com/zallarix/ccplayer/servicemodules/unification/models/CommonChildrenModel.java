/*
 * Describes one group in a CommonModelList: a type string, a single optional item, a list of child
 * items, a top divider height and a tips text. CommonModelList.updateData compares the type of two
 * groups, and their child lists, to decide whether a new page's first group is merged into the
 * previous page's last group.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommonChildrenModel implements Serializable {

    private static final long serialVersionUID = -8658560208432022470L;

    /**
     * CommonModelList.updateData merges groups only when this value matches.
     */
    @SerializedName("type")
    private String mType;
    @SerializedName("item")
    private CommonItemModel mItem;

    @SerializedName("childrenList")
    private List<CommonItemModel> mChildrenList;

    @SerializedName("topDividerLineHeight")
    private float mTopLineHeight;

    /**
     * Stays "" when the key is absent, but an explicit JSON null sets it to null.
     */
    @SerializedName("tips")
    private String mTips="";

    public CommonChildrenModel() {
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public CommonItemModel getItem() {
        return mItem;
    }

    public void setItem(CommonItemModel item) {
        this.mItem = item;
    }

    public List<CommonItemModel> getChildrenList() {
        return mChildrenList;
    }

    public void setChildrenList(List<CommonItemModel> childrenList) {
        this.mChildrenList = childrenList;
    }

    public float getTopLineHeight() {
        return mTopLineHeight;
    }

    public void setTopLineHeight(float topLineHeight) {
        this.mTopLineHeight = topLineHeight;
    }

    /**
     * Returns false for both a null list and an empty list.
     */
    public boolean hasList() {
        return mChildrenList != null && mChildrenList.size() > 0;
    }

    public String getTips() {
        return mTips;
    }

    public void setTips(String tips) {
        this.mTips = tips;
    }
}
