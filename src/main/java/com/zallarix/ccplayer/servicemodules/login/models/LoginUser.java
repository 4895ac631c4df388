package com.zallarix.ccplayer.servicemodules.login.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Short form of a signed-in user, with the same JSON keys as the server's user info.
 */
public class LoginUser implements UserProfile, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "uid", alternate = "acct")
    private String mId = "";

    @SerializedName("nickname")
    private String mNickname = "";

    @SerializedName("iconStr")
    private String mAvatar = "";

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getNickname() {
        return mNickname;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }
}
