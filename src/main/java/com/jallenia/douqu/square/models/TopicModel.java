/*
 * Gson model for a list of related topics under "topicList". It implements IBase.IModel, but every
 * title method returns "" and the icon is a PicUrl built from "". The topic list is the only data
 * it carries.
 */
package com.jallenia.douqu.square.models;

import android.support.annotation.NonNull;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.base.IBase;

import java.util.List;

/**
 * 相关话题
 */

public class TopicModel implements IBase.IModel {
    private static final long serialVersionUID = -5412172185925071550L;

    /**
     * Has no default, so the getter returns null when the JSON lacks "topicList".
     */
    @SerializedName(value = "topicList")
    private List<RichTextModel> mRichTextModelList;

    public List<RichTextModel> getRichTextModelList() {
        return mRichTextModelList;
    }

    public void setRichTextModelList(List<RichTextModel> richTextModelList) {
        mRichTextModelList = richTextModelList;
    }

    @Override
    @NonNull
    public String getLeftTitle() {
        // Each of these overrides returns a constant empty value, which satisfies the @NonNull
        // contract without reading any field.
        return "";
    }

    @Override
    @NonNull
    public String getLeftSubTitle() {
        return "";
    }

    @Override
    @NonNull
    public String getRightTitle() {
        return "";
    }

    @Override
    @NonNull
    public String getRightSubTitle() {
        return "";
    }

    @Override
    @NonNull
    public PicUrl getLeftIconPicUrl() {
        return PicUrl.newPicUrl("");
    }

}
