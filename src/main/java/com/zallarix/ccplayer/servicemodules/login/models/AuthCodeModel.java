package com.zallarix.ccplayer.servicemodules.login.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Result of checking a verification code (/v1/user/checkmsg): check is 1 when the code matched.
 */
public class AuthCodeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("check")
    private int mCheck;

    public int getCheck() {
        return mCheck;
    }
}
