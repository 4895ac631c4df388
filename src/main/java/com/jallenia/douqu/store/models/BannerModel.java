/*
 * Banner entry for the store page: it extends the shared unification item with a cover picture
 * that Gson fills from the JSON key cover, and keeps a fixed serialVersionUID so its serialized
 * form stays readable.
 */
package com.jallenia.douqu.store.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerModel extends BaseUnificationItemModel implements Serializable {
    private static final long serialVersionUID = -8339611054331554399L;
    @SerializedName("cover")
    private PicUrl mCover;

    public PicUrl getCover() {
        return mCover;
    }

    public void setCover(PicUrl cover) {
        mCover = cover;
    }

}
