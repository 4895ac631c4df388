/*
 * Extends ShareMsg with a JSON "showShare" flag; isShow is true only when the flag equals 1, so 0,
 * the default, gives false.
 */
package com.jallenia.douqu.square.models;

import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.google.gson.annotations.SerializedName;

public class ShareModel extends ShareMsg {

    private static final long serialVersionUID = 1619755401423636531L;

    /**
     * 是否显示分享按钮
     */
    @SerializedName("showShare")
    private int mShowShare;

    public boolean isShow() {
        return mShowShare == 1;
    }
}
