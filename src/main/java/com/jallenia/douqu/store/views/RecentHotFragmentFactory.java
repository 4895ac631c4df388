package com.jallenia.douqu.store.views;

import com.zallarix.ccplayer.base.TabViewPagerHelper.ICategory;
import com.zallarix.ccplayer.base.TabViewPagerHelper.TabFragment;

/**
 * Builds the voice package page of a store category ("recent_hot" and its sub categories). The
 * second category may be null.
 */
public final class RecentHotFragmentFactory {

    private RecentHotFragmentFactory() {
    }

    public static TabFragment create(ICategory firstCategory, ICategory secondCategory) {
        return SecondStoreFragment.newInstance(firstCategory, secondCategory);
    }
}
