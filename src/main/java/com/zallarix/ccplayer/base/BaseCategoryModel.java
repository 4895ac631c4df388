/*
 * Common part of tab category models: an analytics key that Gson reads from "analyticsEventKey",
 * and a red point that subclasses set.
 */
package com.zallarix.ccplayer.base;

import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.util.ResourceUtil;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;

public abstract class BaseCategoryModel implements TabViewPagerHelper.ICategory {

    private static final long serialVersionUID = 6779507857031474520L;

    @SerializedName("analyticsEventKey")
    private String mAnalyticsEventKey;

    protected RedPoint mRedPoint;

    @Override
    public String getAnalyticsEventKey() {
        return mAnalyticsEventKey;
    }

    @Override
    public RedPoint getRedPoint() {
        return mRedPoint;
    }

    /**
     * 是否是更多分类
     */
    public boolean isMore() {
        // Compares the name with the localized "more" string, so the result depends on the current
        // locale; a null name gives false.
        return TextUtils.equals(getName(), ResourceUtil.getString(R.string.more));
    }
}
