/*
 * A serializable option entry. Type, title and link are read from JSON through Gson's
 * SerializedName, while the image resource id and the layout id have no annotation and are set
 * through their setters.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionsModel implements Serializable{

    @SerializedName("type")
    private String mType;
    @SerializedName("title")
    private String mTitle;
    /**
     * Parsing accepts either "link" or "link2"; Gson writes the field back out as "link".
     */
    @SerializedName(value = "link", alternate = "link2")
    private LinkModel mLink;
    /**
     * Plain ints, so they stay 0 until their setters are called.
     */
    private int mImageResId;
    private int mLayoutId;

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 2489104799283397007L;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public LinkModel getLink() {
        return mLink;
    }

    public void setLink(LinkModel link) {
        this.mLink = link;
    }

    public int getImageResId() {
        return mImageResId;
    }

    public void setImageResId(int imageResId) {
        this.mImageResId = imageResId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }
}
