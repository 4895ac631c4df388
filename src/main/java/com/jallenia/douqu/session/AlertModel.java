package com.jallenia.douqu.session;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Alert the server attaches to a fight message ("alert"); its text is shown as a toast.
 */
public class AlertModel implements Serializable {

    private static final long serialVersionUID = -4718207392716350124L;

    @SerializedName("msg")
    private String mMsg;

    public String getMsg() {
        return mMsg;
    }
}
