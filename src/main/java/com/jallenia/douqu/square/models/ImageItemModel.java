/*
 * One image entry with a picture, a title and a link read from JSON; there are no default values,
 * so each field is null until it is set.
 */
package com.jallenia.douqu.square.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageItemModel implements Serializable {

    private static final long serialVersionUID = 7876098528042759264L;

    /**
     * Accepts either the "image" or the "cover" JSON key; both fill this same PicUrl.
     */
    @SerializedName(alternate = {"cover"}, value = "image")
    private PicUrl mPicUrl;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("link")
    private LinkModel mLink;

    public PicUrl getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(final PicUrl picUrl) {
        mPicUrl = picUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String title) {
        mTitle = title;
    }

    public LinkModel getLink() {
        return mLink;
    }

    public void setLink(final LinkModel link) {
        mLink = link;
    }
}
