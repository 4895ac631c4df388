/*
 * Gson model for a block's title row: the title text and colour, an optional "more" label with its
 * link, and a share switch. hasMore and showShare turn the raw fields into yes/no answers.
 */
package com.jallenia.douqu.square.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.google.gson.annotations.SerializedName;

public class TitleModel extends BaseModel {

    private static final long serialVersionUID = -4975822903102078720L;
    @SerializedName(value = "title")
    private String mTitle = "";
    @SerializedName(value = "titleColor")
    private String mTitleColor = "#333333";
    @SerializedName(value = "more")
    private String mMoreText = "";
    @SerializedName(value = "moreLink")
    private LinkModel mMoreLink;
    /**
     * Kept as the raw int from "shareEnabled"; showShare reads it as a flag.
     */
    @SerializedName(value = "shareEnabled")
    private int mShareEnable;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(String titleColor) {
        mTitleColor = titleColor;
    }

    public String getMoreText() {
        return mMoreText;
    }

    public void setMoreText(String moreText) {
        mMoreText = moreText;
    }

    public LinkModel getMoreLink() {
        return mMoreLink;
    }

    public void setMoreLink(LinkModel moreLink) {
        mMoreLink = moreLink;
    }

    public boolean hasMore() {
        // True only for non-null, non-empty text; the default "" gives false, so the "more" label
        // counts as absent unless the server sends text.
        return !TextUtils.isEmpty(mMoreText);
    }

    public boolean showShare() {
        // Only the value 1 turns sharing on; 0, 2, or a missing key (which leaves 0) all give
        // false.
        return mShareEnable == 1;
    }
}
