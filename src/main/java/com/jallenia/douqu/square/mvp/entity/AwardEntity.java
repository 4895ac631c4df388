/*
 * Describes a reward parsed from JSON: a coin amount, a count, a currency type and a nested list
 * of selectable count choices of the same type. An unannotated selection flag tracks which choice
 * is picked; it has no @SerializedName, so Gson maps it under its field name. copy() transfers
 * only the currency fields.
 */
package com.jallenia.douqu.square.mvp.entity;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.arch.BaseEntity;

import java.util.List;

/**
 * @Description: 奖励信息
 */
public class AwardEntity extends BaseEntity {

    private static final long serialVersionUID = -4327922723363706321L;


    /**
     * 道币数量
     */
    @SerializedName(value ="coin")
    private double mCoin;

    /**
     * 数量
     */
    @SerializedName(value ="number")
    private int mCount;

    /**
     * 货币类型
     */
    @SerializedName(value ="coinType")
    private String mCoinType;


    /**
     * 可选择的数量列表
     */
    @SerializedName(value ="numbers")
    private List<AwardEntity> mCountAwardList;

    /**
     * 标记是否被选中
     */
    private boolean mIsSelected;


    public double getCoin() {
        return mCoin;
    }
    public void setCoin(double coin) {
        this.mCoin = coin;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public String getCoinType() {
        return mCoinType;
    }

    public void setCoinType(String coinType) {
        this.mCoinType = coinType;
    }

    public List<AwardEntity> getCountAwardList() {
        return mCountAwardList;
    }

    public void setCountAwardList(List<AwardEntity> mCountAwardList) {
        this.mCountAwardList = mCountAwardList;
    }

    /**
     * Set only through setSelected; parsing gives false unless the JSON carries the field name.
     */
    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    /**
     * Copies only the coin type and amount; count, options list and selection stay as they are, so
     * a count set earlier survives. A null argument throws NullPointerException at the first
     * getter call.
     */
    public void copy(AwardEntity awardEntity){
        this.mCoinType = awardEntity.getCoinType();
        this.mCoin = awardEntity.getCoin();
    }
}
