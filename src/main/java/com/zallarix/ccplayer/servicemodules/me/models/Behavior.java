package com.zallarix.ccplayer.servicemodules.me.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply to an analytics upload (/api/user/events): the server time, in milliseconds, at which the
 * events were recorded.
 */
public class Behavior implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("createTime")
    private long mCreateTime;

    public long getCreateTime() {
        return mCreateTime;
    }
}
