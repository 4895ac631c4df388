/*
 * Gson model of the fight rules that runInitSteps loads to fill the rules dialog. The JSON keys
 * "title", "tip" and "rules" map to the title, the tip text and the list of rule lines. Any key
 * missing from the response leaves its field null.
 */
package com.jallenia.douqu.session;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FightRuleModel implements Serializable {
    private static final long serialVersionUID = 1044122598540861347L;
    /**
     * 标题
     */
    @SerializedName("title")
    private String mTitle;
    /**
     * 描述
     */
    @SerializedName("tip")
    private String mTips;
    /**
     * 规则
     */
    @SerializedName("rules")
    private List<String> mRules;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTips() {
        return mTips;
    }

    public void setTips(String tips) {
        mTips = tips;
    }

    public List<String> getRules() {
        return mRules;
    }

    public void setRules(List<String> rules) {
        mRules = rules;
    }
}
