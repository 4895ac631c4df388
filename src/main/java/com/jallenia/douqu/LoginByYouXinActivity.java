/*
 * Hosts the login screen: the fragment factory returns the fragment from createContentFragment,
 * which is LoginFragment.newInstance(), and start launches this activity from any Context with a
 * plain intent that carries no extras.
 */
package com.jallenia.douqu;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;

public class LoginByYouXinActivity extends BaseActivityFragment {
    @Override
    protected BaseFragment createFragment() {
        return createContentFragment();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginByYouXinActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseTitleBarFragment createContentFragment() {
        return LoginFragment.newInstance();
    }
}
