/*
 * Notifications a host activity gets from wallet fragments when it implements this interface.
 */
package com.jallenia.douqu.wallet;

import com.zallarix.ccplayer.base.TabViewPagerHelper;

public interface WalletCallback {
    void onCategoryChanged(TabViewPagerHelper.ICategory category);
    void onRecordsUpdated();
    void onWithdrawClicked();
}
