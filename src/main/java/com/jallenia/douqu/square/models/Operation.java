/*
 * Holds an id and the Option list read from the JSON key "options". getOptionModels converts only
 * the first option whose type is "delete" into an OptionsEntity and ignores every other option.
 * isEmpty tells whether there are any options at all.
 */
package com.jallenia.douqu.square.models;

import android.support.annotation.NonNull;

import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作列表
 */
public class Operation implements Serializable {

    private static final long serialVersionUID = 5123036525919833713L;

    @SerializedName("uniId")
    private String mUniId = "";

    @SerializedName("options")
    private List<Option> mOptionList;

    public String getUniId() {
        return mUniId;
    }

    public void setUniId(final String uniId) {
        mUniId = uniId;
    }

    public List<Option> getOptionList() {
        return mOptionList;
    }

    @NonNull
    public List<OptionsEntity> getOptionModels() {
        // Expects mOptionList to be non-null; isEmpty can be checked first. Walks the list in
        // order and returns as soon as the first "delete" option is copied, so the result has zero
        // or one entry. For example, options [report, delete, delete] give one entry, built from
        // the first delete.
        List<OptionsEntity> mSource = new ArrayList<>();
        for (int i = 0; i < mOptionList.size(); i++) {
            if (mOptionList.get(i).getType().equals("delete")) {
                Option option = mOptionList.get(i);
                OptionsEntity entity = new OptionsEntity();
                entity.setType(option.getType());
                entity.setTitle(option.getTitle());
                mSource.add(entity);
                return mSource;
            }
        }
        return mSource;
    }

    public void setOptionList(final List<Option> optionList) {
        mOptionList = optionList;
    }

    public boolean isEmpty() {
        // A null list and an empty list both count as empty.
        if (mOptionList == null || mOptionList.isEmpty()) {
            return true;
        }
        return false;
    }
}
