package com.lzy.okcallback;

import com.google.gson.annotations.SerializedName;

/**
 * A server reply {code, desc, data}: SimpleResponse's code and description plus the data, which
 * is parsed into T.
 */
public class LzyResponse<T> extends SimpleResponse {
    private static final long serialVersionUID = 5213230387175987834L;

    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
