/*
 * Gson model for a multi-tab list page. Each inner list under "list" is one group of TagModel
 * blocks, and scrollId and orderKey go with the page. FLAG_TAB and FLAG_LIST name the two result
 * shapes.
 */
package com.jallenia.douqu.square.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多页签列表数据
 */

public class UnifyListResult implements Serializable {

    // 返回结果是多个标签
    public static final int FLAG_TAB = 1;

    //如果是单个标签首页模板，返回列表
    public static final int FLAG_LIST = 2;

    private static final int BASE = 1;

    private static final long serialVersionUID = 5198913044891063733L;

    @SerializedName(value = "scrollId")
    private int mScrollId;
    /**
     * Outer list: one entry per group. Inner list: that group's blocks in order. It starts empty,
     * so reading it when "list" is absent does not give null.
     */
    @SerializedName(value = "list")
    private List<List<TagModel>> mTagModelDoubleList = new ArrayList<>();
    @SerializedName(value = "orderKey")
    private String mOrderKey = "";



    public String getOrderKey() {
        return mOrderKey;
    }

    public void setOrderKey(String orderKey) {
        mOrderKey = orderKey;
    }

    public int getScrollId() {
        return mScrollId;
    }


    public List<List<TagModel>> getTagModelDoubleList() {
        // Returns the stored list itself, so changes made by the caller change this result.
        return mTagModelDoubleList;
    }

}
