/*
 * Settings screen that inflates a parent layout and lets BaseActivity host the fragment returned
 * by createFragment, here a LogoutSettingFragment. bindData caches that hosted fragment so
 * getPageName can report the fragment's own page name.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseFragment;
import com.jallenia.douqu.R;

import app.ui.setting.LogoutSettingFragment;

/**
 * 设置页面，内容由fragment提供
 */

public class SettingActivity extends BaseActivity {


    private BaseFragment contentFragment;

    public static void start(Context context) {
        final Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_parent);
    }

    @Override
    protected void bindData() {
        super.bindData();
        contentFragment = getContentFragment();
    }

    @Override
    protected BaseFragment createFragment() {
        return new LogoutSettingFragment();
    }

    @Override
    public String getPageName() {
        // Before bindData has run, or when the base returns no fragment, the class name is
        // reported instead.
        return contentFragment != null? contentFragment.getPageName(): getClassName();
    }
}
