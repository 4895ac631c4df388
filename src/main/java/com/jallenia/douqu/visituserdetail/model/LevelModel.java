package com.jallenia.douqu.visituserdetail.model;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One designation (level badge) of a user, from the "designations" list; tapping it follows its
 * link when there is one.
 */
public class LevelModel implements Serializable {

    private static final long serialVersionUID = 3285194310566021479L;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("link")
    private LinkModel mLink;

    public String getTitle() {
        return mTitle;
    }

    public LinkModel getLink() {
        return mLink;
    }
}
