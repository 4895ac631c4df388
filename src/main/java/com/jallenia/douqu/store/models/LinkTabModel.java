/*
 * Category tab that also carries a link, which Gson reads from the JSON key link2.
 */
package com.jallenia.douqu.store.models;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.google.gson.annotations.SerializedName;

public class LinkTabModel extends CategoryModel {
    private static final long serialVersionUID = 2183808289278142636L;
    @SerializedName("link2")
    private LinkModel mLinkModel;

    public LinkModel getLinkModel() {
        // Lazily creates and keeps an empty LinkModel, so callers never get null and later calls
        // return that same instance.
        if (mLinkModel == null) {
            mLinkModel = new LinkModel();
        }
        return mLinkModel;
    }

    public void setLinkModel(LinkModel link) {
        mLinkModel = link;
    }

}
