package com.zallarix.ccplayer.servicemodules.login.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply to a request for a bind or password-recovery code (/v1/user/sendregmsg): the length of
 * the code sent and the seconds before another may be requested.
 */
public class BindCodeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("codeLen")
    private int mCodeLen;

    @SerializedName("interval")
    private int mInterval;
}
