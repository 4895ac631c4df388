/*
 * Network response that extends SimpleResponse with a Gson-mapped "msg" field holding a
 * CommonModelList of serializable items of type T.
 */
package com.jallenia.douqu.commonlist.models;

import com.zallarix.ccplayer.base.CommonModelList;
import com.google.gson.annotations.SerializedName;
import com.lzy.okcallback.SimpleResponse;

import java.io.Serializable;

public class MsgModel<T extends Serializable> extends SimpleResponse {

    private static final long serialVersionUID = 7275733831678048286L;

    /**
     * Null until Gson fills it from a "msg" key or setMsg is called.
     */
    @SerializedName("msg")
    private CommonModelList<T> mMsg;

    public CommonModelList<T> getMsg() {
        return mMsg;
    }

    public void setMsg(CommonModelList<T> msg) {
        mMsg = msg;
    }
}
