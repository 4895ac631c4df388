/*
 * Describes one tab of a voice detail page. It has a title, two icon slots, an id and a category
 * type, exposed through BaseCategoryModel. getName returns the title and getKey is fixed.
 */
package com.jallenia.douqu.square.models;

import com.zallarix.ccplayer.base.BaseCategoryModel;

/**
 * 声音详情分类
 */

public class VoiceTrendsDetailCategory extends BaseCategoryModel {

    private static final long serialVersionUID = 7360478715583855313L;

    public static String TYPE_TAB_COMMENT = "comment";
    public static String TYPE_TAB_FAVOR = "favor";

    private String mTitle = "";
    /**
     * A two-slot array whose entries start as null until setIcon replaces the whole array.
     */
    private String[] mIcon = new String[2];
    private int mId;
    private String mCategoryType = "";

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String[] getIcon() {
        return mIcon;
    }

    public void setIcon(String[] icon) {
        mIcon = icon;
    }

    @Override
    public String getName() {
        return mTitle;
    }

    @Override
    public int getKey() {
        // Always 0; the key takes no value from the tab's fields. Tabs are told apart by getId and
        // getCategoryType, which may hold TYPE_TAB_COMMENT or TYPE_TAB_FAVOR.
        return 0;
    }

    @Override
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public String getCategoryType() {
        return mCategoryType;
    }

    public void setCategoryType(String categoryType) {
        mCategoryType = categoryType;
    }
}
