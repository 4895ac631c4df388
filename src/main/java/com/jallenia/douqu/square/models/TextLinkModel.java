/*
 * Gson model for one link span inside a block of text. The span is given by begin and end offsets,
 * plus a target URL and a display colour.
 */
package com.jallenia.douqu.square.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用来存放text中的url-text字段
 */

public class TextLinkModel implements Serializable {
    private static final long serialVersionUID = 5929440190785128314L;

    /**
     * Both offsets stay 0 when the keys are missing, giving an empty span at the start of the
     * text.
     */
    @SerializedName(value = "begin")
    private int mBegin;
    @SerializedName(value = "end")
    private int mEnd;
    @SerializedName(value = "url")
    private String mUrl;
    /**
     * Colour string used when the JSON omits "color"; setColor replaces it.
     */
    @SerializedName(value = "color")
    private String mColor = "#2E92F5";


    public int getBegin() {
        return mBegin;
    }

    public void setBegin(int begin) {
        mBegin = begin;
    }

    public int getEnd() {
        return mEnd;
    }

    public void setEnd(int end) {
        mEnd = end;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }
}
