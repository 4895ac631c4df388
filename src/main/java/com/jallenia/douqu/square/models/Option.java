/*
 * Describes one action offered for an item: a type string, an enabled flag and a map of titles
 * keyed by the enabled value. getTitle picks the title that matches the current flag and, for
 * delete, falls back to a string resource. getParams writes type and enabled into a reused map on
 * every call.
 */
package com.jallenia.douqu.square.models;

import android.text.TextUtils;

import com.zallarix.util.ResourceUtil;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Option implements Serializable {

    private static final long serialVersionUID = -2756991207189941665L;

    /**
     * Known values for mType; "delete" is the one that getTitle and Operation.getOptionModels
     * check for.
     */
    public static final String DISINTEREST           = "disinterest";
    public static final String REPORT                = "report";
    public static final String DELETE                = "delete";
    public static final String APPLY_FOR_DELETE      = "applyForDelete";
    public static final String TOP_POST              = "topPost";
    public static final String ELITE_POST            = "elitePost";
    public static final String AUDIT_POST            = "auditPost";
    public static final String PASS_POST             = "passPost";
    public static final String ADMIN_RECOMMEND       = "adminRecommend";

    @SerializedName("type")
    private String mType = "";

    /**
     * Keyed by the enabled flag as text, for example "0" and "1", so one option can carry a
     * different title for each state.
     */
    @SerializedName("title")
    private Map<String, String> mTitles;

    @SerializedName("enabled")
    private int mEnable;

    private HashMap<String, String> mParams;

    public String getType() {
        return mType;
    }

    public void setType(final String type) {
        mType = type;
    }

    public int getEnable() {
        return mEnable;
    }

    public boolean isEnable() {
        return mEnable == 1;
    }

    public void setEnable(final int enable) {
        mEnable = enable;
    }

    public void setTitles(final Map<String, String> titles) {
        mTitles = titles;
    }

    public String getTitle() {

        String title = "";
        if (mTitles != null) {
            // With mEnable set to 1, the entry under "1" is used.
            title = mTitles.get(String.valueOf(mEnable));
        }

        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        // Only delete has a fallback title. Other types return "" when there is no map, and return
        // whatever the map gave, possibly null, when no entry matches.
        if (TextUtils.equals(DELETE, mType)) {
            title = ResourceUtil.getString(R.string.delete);
        }

        return title;
    }

    public HashMap<String, String> getParams() {
        // Reuses the same map, whether it was created here or passed to setParams. Writes type and
        // enabled on every call, so these two keys always reflect the current fields, while any
        // other keys from setParams remain.
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        mParams.put("type", mType);
        mParams.put("enabled", String.valueOf(mEnable));

        return mParams;
    }

    public void setParams(final HashMap<String, String> params) {
        mParams = params;
    }

}
