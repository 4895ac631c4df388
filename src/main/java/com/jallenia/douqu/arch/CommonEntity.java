package com.jallenia.douqu.arch;

import com.google.gson.annotations.SerializedName;

/**
 * Entity with a title and an icon address, on top of the id, link and status of BaseEntity.
 */
public class CommonEntity extends BaseEntity {

    private static final long serialVersionUID = 2915473264108350917L;

    @SerializedName("title")
    private String mTitle = "";

    /**
     * An image address as PicUrl takes it, e.g. "drawable://123" or an http URL.
     */
    @SerializedName("iconStr")
    private String mIconStr;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getIconStr() {
        return mIconStr;
    }

    public void setIconStr(String iconStr) {
        mIconStr = iconStr;
    }
}
