package com.jallenia.douqu;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.BasePresenter;
import com.zallarix.ccplayer.base.FragmentPresenter;

public class LoginByYouXinActivity extends BaseActivityFragment {
    @Override
    protected BasePresenter getPresenter() {
        // A new presenter is built on every call, so each caller gets its own instance.
        return createPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginByYouXinActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected FragmentPresenter createPresenter() {
        return LoginByYouXinPresenter.newInstance();
    }
}
