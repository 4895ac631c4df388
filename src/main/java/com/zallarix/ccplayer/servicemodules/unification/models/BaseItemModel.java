/*
 * Holds the "uniId" string read by Gson and a selection flag that list code can set; both are
 * plain fields with getters and setters, and the class is Serializable with a fixed
 * serialVersionUID.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseItemModel implements Serializable {

    private static final long serialVersionUID = 1758294479427075809L;

    @SerializedName("uniId")
    private String mUniId;

    /**
     * This field has no SerializedName, so Gson maps it under the key "mIsSelected". Because it is
     * public, a direct write and setSelected change the same state.
     */
    public boolean mIsSelected;

    public String getUniId() {
        return mUniId;
    }

    public void setUniId(String uniId) {
        this.mUniId = uniId;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }
}
