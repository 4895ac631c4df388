/*
 * Privacy settings list screen backed by a PrivacySettingPresenter supplied to BaseSettingActivity
 * through createPresenter. Unlike the match and notification pages, the presenter gets no
 * initHandler call. Its onResume is called once listeners are set, and its onPause just before the
 * activity is destroyed.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

import app.settings.presenter.BaseSettingPresenter;
import app.settings.presenter.PrivacySettingPresenter;

/**
 * 隐私设置页面
 */

public class SettingPrivacyActivity extends BaseSettingActivity {

    @Override
    protected BaseSettingPresenter createPresenter() {
        return initPresenter();
    }

    public static void start(Context context) {
        final Intent starter = new Intent(context, SettingPrivacyActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titlebar_listview);
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
    }

    protected PrivacySettingPresenter initPresenter() {
        // No initHandler call is made here, unlike the other setting presenters.
        return new PrivacySettingPresenter(this, this);
    }

    @Override
    protected void bindData() {
        super.bindData();
        this.setTitleText(ResourceUtil.getString(R.string.privacy_setting));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ((PrivacySettingPresenter)this.getPresenter()).onResume();
    }

    @Override
    protected void onDestroy() {
        ((PrivacySettingPresenter)this.getPresenter()).onPause();
        super.onDestroy();
    }
}
