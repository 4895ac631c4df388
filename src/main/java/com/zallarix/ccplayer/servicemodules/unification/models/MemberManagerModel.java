/*
 * MemberManagerModel is a Gson-mapped, serializable holder for a titled group of options, with its
 * own title for the selected state. Each option is an OptionsEntity.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MemberManagerModel implements Serializable {

    private static final long serialVersionUID = 6406685285435216222L;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("selectedTitle")
    private String mSelectedTitle;

    /**
     * Null when the JSON has no "options" key, since nothing here creates a default list.
     */
    @SerializedName("options")
    private List<OptionsEntity> mOptions;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSelectedTitle() {
        return mSelectedTitle;
    }

    public void setSelectedTitle(String selectedTitle) {
        mSelectedTitle = selectedTitle;
    }

    public List<OptionsEntity> getOptions() {
        return mOptions;
    }

    public void setOptions(List<OptionsEntity> options) {
        mOptions = options;
    }
}
