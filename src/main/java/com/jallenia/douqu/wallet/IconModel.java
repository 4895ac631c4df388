/*
 * Gson-mapped pair of a colour value and a short text shown in a record's left view; a field is
 * null when the JSON leaves out its key.
 */
package com.jallenia.douqu.wallet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IconModel implements Serializable {

    private static final long serialVersionUID = -4176590130933913617L;
    @SerializedName("color")
    private String mColor;// 颜色值
    @SerializedName("text")
    private String mText;// 文本

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
