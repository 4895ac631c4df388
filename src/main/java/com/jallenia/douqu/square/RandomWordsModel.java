/*
 * Gson wrapper that unwraps the object under the JSON "data" key into a BaseUnificationItemModel,
 * read through getData.
 */
package com.jallenia.douqu.square;

import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RandomWordsModel implements Serializable {

    private static final long serialVersionUID = 4670102912344225389L;
    /**
     * Stays null when the response has no "data" key.
     */
    @SerializedName("data")
    private BaseUnificationItemModel mData;

    public BaseUnificationItemModel getData() {
        return mData;
    }

    public void setData(BaseUnificationItemModel data) {
        this.mData = data;
    }
}
