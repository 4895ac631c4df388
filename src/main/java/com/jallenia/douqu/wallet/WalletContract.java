/*
 * Groups the wallet's view-side interfaces; View2 exposes a host activity and a loading toggle.
 */
package com.jallenia.douqu.wallet;

import com.zallarix.ccplayer.base.BaseActivity;

public interface WalletContract {

    interface View2 {

        BaseActivity getHostActivity();

        void showLoading(boolean isShowLoading);

    }

}
