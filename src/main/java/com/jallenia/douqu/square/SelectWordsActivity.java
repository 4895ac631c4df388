/*
 * Hosts the fragment returned by SelectWordsFragment.bindEmptyView. It is opened through
 * startForResult with no extras, so the caller passes in only the request code.
 */
package com.jallenia.douqu.square;

import android.content.Intent;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;

public class SelectWordsActivity extends BaseActivityFragment {

    @Override
    protected BaseFragment getContentFragment() {
        // Each call builds a new fragment through createFragment.
        return createFragment();
    }

    public static void startForResult(BaseActivity activity, int requestCode) {
        Intent intent =  new Intent(activity, SelectWordsActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseTitleBarFragment createFragment() {
        return SelectWordsFragment.bindEmptyView();
    }

}
