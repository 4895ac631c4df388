/*
 * Holds a remark name with its icon, parsed from JSON. getIcon() returns the "icon" object when
 * present, otherwise it builds one once from the "iconStr" string and keeps it.
 */
package com.jallenia.douqu.square.mvp.entity;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.square.models.BaseModel;

public class MarkEntity extends BaseModel {


    private static final long serialVersionUID = -5678230432510584851L;
    /**
     * 备注名
     */
    @SerializedName("text")
    private String mText;

    /**
     * 备注名图标
     */
    @SerializedName("icon")
    private PicUrl mIcon;

    @SerializedName("iconStr")
    private String mIconstr;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * After the first call the built PicUrl is cached; setIcon(null) makes the next call rebuild
     * it from mIconstr.
     */
    public PicUrl getIcon() {
        if (mIcon == null) {
            mIcon = PicUrl.newPicUrl(mIconstr);
        }
        return mIcon;
    }

    public void setIcon(PicUrl icon) {
        mIcon = icon;
    }
}
