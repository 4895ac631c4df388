/*
 * Model that reads a single link object from the JSON key link, on top of the shared BaseModel
 * helpers.
 */
package com.jallenia.douqu.square.models;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.google.gson.annotations.SerializedName;

public class ExtModel extends BaseModel {

    private static final long serialVersionUID = -7151869663010811906L;

    @SerializedName("link")
    private LinkModel mLink;

    public LinkModel getLink() {
        return mLink;
    }

    public void setLink(LinkModel link) {
        this.mLink = link;
    }
}
