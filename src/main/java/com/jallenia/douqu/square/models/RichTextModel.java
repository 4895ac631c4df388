/*
 * Holds a topic label made of text, text and background colours, an icon and a link, and serves it
 * to list rows through IBase.IModel. Only the left title and the left icon carry data; the other
 * titles are empty strings. Missing values are filled in lazily: the text colour becomes "#999999"
 * and the icon becomes an empty PicUrl on first use.
 */
package com.jallenia.douqu.square.models;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.base.IBase;

/**
 * 话题类
 */
public class RichTextModel implements IBase.IModel {

    private static final long serialVersionUID = -2863123590920820914L;

    /**
     * Accepts the JSON key "text" or "name". Gson writes the field directly, so text from JSON is
     * not trimmed the way setText trims it.
     */
    @SerializedName(alternate = {"name"}, value = "text")
    private String mText = "";

    @SerializedName("color")
    private String mColor;

    @SerializedName("bgColor")
    private String mBgColor;

    @SerializedName("link")
    private LinkModel<IconText> mLink;

    @SerializedName("icon")
    private PicUrl mIcon;

    public String getText() {
        return mText;
    }

    public void setText(final String text) {
        // Trims non-empty input, so " tag " becomes "tag"; null and "" are stored as they are.
        mText = TextUtils.isEmpty(text) ? text : text.trim();
    }

    public String getColor() {
        // Only null is replaced, so an empty string from JSON stays empty; once set, the default
        // is stored and kept.
        if (mColor == null) {
            mColor = "#999999";
        }
        return mColor;
    }

    public void setColor(final String color) {
        mColor = color;
    }

    public String getBgColor() {
        return mBgColor;
    }

    public void setBgColor(final String bgColor) {
        mBgColor = bgColor;
    }

    public LinkModel<IconText> getLink() {
        return mLink;
    }

    public void setLink(final LinkModel<IconText> link) {
        mLink = link;
    }

    /**
     * Returns the icon's URL, or "" when there is no icon, without creating one the way
     * getLeftIconPicUrl does.
     */
    public String getIcon() {
        if (mIcon == null) {
            return "";
        }
        return mIcon.getUrl();
    }

    public void setIcon(final PicUrl icon) {
        mIcon = icon;
    }

    @NonNull
    @Override
    public PicUrl getLeftIconPicUrl() {
        // Stores the new empty PicUrl, so afterwards getIcon reads mIcon.getUrl() instead of
        // returning "" directly.
        if (mIcon == null) {
            mIcon = PicUrl.newPicUrl("");
        }
        return mIcon;
    }

    @NonNull
    @Override
    public String getLeftTitle() {
        return mText;
    }

    @NonNull
    @Override
    public String getLeftSubTitle() {
        return "";
    }

    @NonNull
    @Override
    public String getRightSubTitle() {
        return "";
    }

    @NonNull
    @Override
    public String getRightTitle() {
        return "";

    }
}
