/*
 * Data model for a followed record that Gson fills from the "id", "content" and "imgs" keys, and
 * that also serves as an IBase.IModel for display code. Among the IModel getters only getImages
 * returns data; the icon, title and subtitle getters all return null, so whatever they feed stays
 * empty.
 */
package com.jallenia.douqu.square;

import android.support.annotation.Nullable;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.base.IBase;

import java.util.List;

public class FollowRecordModel implements IBase.IModel {

    private static final long serialVersionUID = 3860323452288147168L;
    /**
     * Unlike the fields below, this one has no SerializedName mapping to a JSON key; it changes
     * only through setCount.
     */
    private int mCount;

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    @SerializedName("id")
    private int mId;

    @SerializedName("content")
    private String mContent;

    @SerializedName("imgs")
    private List<PicUrl> imgs;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    @Override
    public List<PicUrl> getImages() {
        return imgs;
    }

    public void setImages(List<PicUrl> images) {
        this.imgs = images;
    }

    @Nullable
    @Override
    public PicUrl getLeftIconPicUrl() {
        return null;
    }

    @Nullable
    @Override
    public String getLeftSubTitle() {
        return null;
    }

    @Nullable
    @Override
    public String getLeftTitle() {
        return null;
    }

    @Nullable
    @Override
    public String getRightSubTitle() {
        return null;
    }

    @Nullable
    @Override
    public String getRightTitle() {
        return null;
    }
}
