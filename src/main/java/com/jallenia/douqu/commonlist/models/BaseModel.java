/*
 * Default list-row model: the view type starts as "itemView", and the icon and four title getters
 * return empty values, so a subclass overrides only what its row shows.
 */
package com.jallenia.douqu.commonlist.models;

import android.support.annotation.NonNull;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.jallenia.douqu.base.IBase;

public class BaseModel implements IBase.IModel {

    private static final long serialVersionUID = -3210384798344195314L;
    /**
     * Returned by getItemViewType(); it stays "itemView" until setItemViewType replaces it.
     */
    private String mItemViewType = "itemView";

    @Override
    public String getItemViewType() {
        return mItemViewType;
    }

    @Override
    public void setItemViewType(String itemViewType) {
        mItemViewType = itemViewType;
    }


    /**
     * Never null: an empty PicUrl is built on each call.
     */
    @NonNull
    @Override
    public PicUrl getLeftIconPicUrl() {
        return PicUrl.newPicUrl("");
    }

    @NonNull
    @Override
    public String getLeftTitle() {
        return "";
    }

    @NonNull
    @Override
    public String getLeftSubTitle() {
        return "";
    }

    @NonNull
    @Override
    public String getRightTitle() {
        return "";
    }

    @NonNull
    @Override
    public String getRightSubTitle() {
        return "";
    }

}
