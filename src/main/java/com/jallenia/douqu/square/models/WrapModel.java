/*
 * Generic Gson envelope whose payload is read from the JSON key "data"; Gson can fill T only when
 * given the full parameterized type.
 */
package com.jallenia.douqu.square.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WrapModel<T> implements Serializable {
    private static final long serialVersionUID = 4648408110790539160L;


        @SerializedName("data")
        private T mData;

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }
}
