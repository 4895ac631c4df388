/*
 * Gson model for the text content of a block. It holds the string, how it is drawn (colour, font
 * size, line count, top value) and a list of rich-text spans. Missing keys leave the defaults set
 * here, and the span list is created on first read when absent.
 */
package com.jallenia.douqu.square.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * text字段的内容
 */

public class TextModel extends BaseModel {

    private static final long serialVersionUID = -7699344503959517944L;

    /**
     * Empty string rather than null, so callers can read the text without a null check when the
     * key is missing.
     */
    @SerializedName(value = "text")
    private String mText = "";
    @SerializedName(value = "redPacked")
    private int mRedPacked;
    @SerializedName(value = "textColor")
    private String mTextColor = "#151515";
    @SerializedName(value = "fontSize")
    private int mFontSize = 16;
    /**
     * Parsed from "richText"; this field stays null when the key is missing, until
     * getTextLinkModelList replaces it.
     */
    @SerializedName(value = "richText")
    private List<RichTextModel> mTextLinkModelList;
    @SerializedName(value = "top")
    private int mTop;
    /**
     * The count of lines defaults to 2 when "lineCount" is absent.
     */
    @SerializedName(value = "lineCount")
    private int mLines = 2;


    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public int getRedPacked() {
        return mRedPacked;
    }

    public void setRedPacked(int redPacked) {
        mRedPacked = redPacked;
    }

    public int getTop() {
        return mTop;
    }

    public int getLines() {
        return mLines;
    }

    public void setLines(int lines) {
        mLines = lines;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String textColor) {
        mTextColor = textColor;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public List<RichTextModel> getTextLinkModelList() {
        // Stores a new empty ArrayList on first read, so the getter never returns null and items
        // added to the result stay in this model.
        if (mTextLinkModelList == null) {
            mTextLinkModelList = new ArrayList<>();
        }
        return mTextLinkModelList;
    }

    public void setTextLinkModelList(List<RichTextModel> textLinkModelList) {
        mTextLinkModelList = textLinkModelList;
    }
}
