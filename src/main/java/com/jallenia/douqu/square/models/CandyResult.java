/*
 * JSON result giving a candy count and an isMyCandy flag, on top of the inherited uniId.
 */
package com.jallenia.douqu.square.models;

import com.google.gson.annotations.SerializedName;

public class CandyResult extends BaseUnifyResult {

    private static final long serialVersionUID = 9105383194047953349L;

    @SerializedName("candyCount")
    private int mCandyNum;

    /**
     * Either spelling of the key fills the same field.
     */
    @SerializedName(value="isMyCandy", alternate = "isMycandy")
    private int mIsMyCandy;

    public int getCandyNum() {
        return mCandyNum;
    }

    /**
     * Only 1 counts as true; 0, a missing key or any other number gives false.
     */
    public boolean isMyCandy() {
        return mIsMyCandy == 1;
    }

    public int getIsMyCandy() {
        return mIsMyCandy;
    }

}
