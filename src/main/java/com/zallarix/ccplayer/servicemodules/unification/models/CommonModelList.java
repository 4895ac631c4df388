/*
 * Holds a paged list of groups together with the response's orderKey and an empty-state model.
 * updateData is the paging entry point: it replaces the data on the first page, and on later pages
 * it appends, merging a group that continues across the page boundary into the existing last
 * group.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonModelList implements Serializable {

    private static final long serialVersionUID = 1994627088753884508L;

    @SerializedName("orderKey")
    private String orderKey;

    @SerializedName("list")
    private List<CommonChildrenModel> mData;

    @SerializedName("empty")
    private EmptyModel mEmptyModel;

    /**
     * The constructor creates mData so that instances built in code, or from JSON without a "list"
     * key, can call addAll, clear and updateData straight away.
     */
    public CommonModelList() {
        mData = new ArrayList<>();
    }

    public List<CommonChildrenModel> getData() {
        return mData;
    }

    public void setData(List<CommonChildrenModel> data) {
        this.mData = data;
    }

    /**
     * Appends the groups as they are, without the merge of same-type groups that updateData
     * performs.
     */
    public void addAll(List<CommonChildrenModel> list) {
        this.mData.addAll(list);
    }

    public EmptyModel getEmptyModel() {
        return mEmptyModel;
    }

    public void setEmptyModel(EmptyModel emptyModel) {
        this.mEmptyModel = emptyModel;
    }

    public void clear() {
        mData.clear();
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    /**
     * Trace: the existing last group has type "A" and 3 children, and the response is [A with 2
     * children, B]. The last group ends with 5 children, B is appended, and mData grows by only
     * one entry.
     */
    public void updateData(int type, CommonModelList resData) {
        // orderKey is replaced on every call, even when the response list is empty.
        this.setOrderKey(resData.getOrderKey());

        // On a first-page type, the old groups are dropped, so an empty first-page response leaves
        // the list empty.
        if (BaseXListViewActivity.isFirstPage(type)) {
            mData.clear();
        }

        List<CommonChildrenModel> resDataList = resData.getData();
        if (resDataList != null && resDataList.size() != 0) {

            CommonChildrenModel lastModel = null;
            if (mData.size() > 0) {
                lastModel = mData.get(mData.size() - 1);
            }

            CommonChildrenModel firstModel = resDataList.get(0);

            // There is nothing to merge when the list is empty or when the types differ at the
            // boundary, so every group is appended.
            if (lastModel == null || !TextUtils.equals(firstModel.getType(), lastModel.getType())){
                mData.addAll(resDataList);
            } else {
                // A last group with a null child list cannot take children, so the response is
                // appended whole, even when the types match.
                if (lastModel.getChildrenList() == null) {
                    mData.addAll(resDataList);
                } else {
                    // 首个同类型分组的子项并入上一页末尾的分组
                    final int size = resDataList.size();
                    CommonChildrenModel childrenModel;
                    for (int index = 0; index < size; index++) {
                        childrenModel = resDataList.get(index);
                        // Only the response's first group can be merged. A first group with a null
                        // child list is appended as its own entry.
                        if (index==0 && childrenModel.getChildrenList() != null
                                && TextUtils.equals(childrenModel.getType(), lastModel.getType())) {

                            // The children are added to the existing group's list in place, so any
                            // other holder of that list sees the added items.
                            lastModel.getChildrenList().addAll(childrenModel.getChildrenList());

                        } else {
                            mData.add(childrenModel);
                        }
                        lastModel = childrenModel;
                    }
                }
            }
        }
    }
}
