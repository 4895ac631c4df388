package com.zallarix.ccplayer.servicemodules.me.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of /v1/parttime/user/invitecode: the user's part-time invite code.
 */
public class PartTimeInviteCode implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("inviteCode")
    private String mInviteCode;
}
