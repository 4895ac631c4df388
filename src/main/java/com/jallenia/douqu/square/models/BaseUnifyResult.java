/*
 * Serializable result base that reads uniId from JSON, defaulting to an empty string when the key
 * is absent.
 */
package com.jallenia.douqu.square.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseUnifyResult implements Serializable {
    private static final long serialVersionUID = 3114495382640232462L;
    @SerializedName("uniId")
    private String mUniId = "";

    public String getUniId() {
        return mUniId;
    }
}
