/*
 * Represents one reaction type on a comment with its count and selected icon. Equality and hashing
 * use only the type, so sets and lookups treat entries of the same type as one, whatever their
 * counts.
 */
package com.jallenia.douqu.square.mvp.entity;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.arch.CommonEntity;

public class CommentAppraiseEntity extends CommonEntity {


    private static final long serialVersionUID = 1184148385480179562L;


    /**
     * The four type codes matched against the "evaluationType" value.
     */
    public static final int TYPE_SUKI=1;
    public static final int TYPE_YOYO=2;
    public static final int TYPE_AA=3;
    public static final int TYPE_ZZ=4;


    /**
     * 类型
     */
    @SerializedName("evaluationType")
    private int mType;
    /**
     * 数量
     */
    @SerializedName("count")
    private int mCount;

    /**
     * 被选中后icon 地址
     */
    private String mSelectedIconStr;


    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public String getSelectedIconStr() {
        return mSelectedIconStr;
    }

    public void setSelectedIconStr(String selectedIconStr) {
        mSelectedIconStr = selectedIconStr;
    }

    /**
     * Caps the shown count: 999 gives "999" and 1000 gives "999+". Negative counts are shown
     * unchanged.
     */
    public String getCountText() {
        return mCount<=999?String.valueOf(mCount):999+"+";
    }

    /**
     * Requires the exact same class and equal type; the count and icon are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if(this==obj)
            return true;
        if(obj==null || getClass()!=obj.getClass()){
            return false;
        }else{
            CommentAppraiseEntity entity=(CommentAppraiseEntity)obj;
            return entity.getType()==getType();
        }
    }

    /**
     * Derived from the type alone, in keeping with equals; type 3 hashes to 93.
     */
    @Override
    public int hashCode() {
        return getType()*31;
    }
}
