/*
 * Hosts the store screen: the base activity asks createFragment for its fragment, which forwards
 * to createContentFragment and so to a new StoreFragment, and launch starts it from any Context.
 */
package com.jallenia.douqu.store.views;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;

public class StoreActivity extends BaseActivityFragment {
    @Override
    protected BaseFragment createFragment() {
        return createContentFragment();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, StoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseTitleBarFragment createContentFragment() {
        return StoreFragment.newInstance();
    }
}
