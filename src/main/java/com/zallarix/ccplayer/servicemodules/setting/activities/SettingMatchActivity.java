/*
 * Match settings page: a title-bar list screen whose rows come from a MatchSettingPresenter handed
 * to BaseSettingActivity through createPresenter. Item clicks on the list are turned off, and each
 * message the presenter shows through showToast also refreshes the list.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.os.Bundle;

import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

import app.settings.presenter.BaseSettingPresenter;
import app.settings.presenter.MatchSettingPresenter;

public class SettingMatchActivity extends BaseSettingActivity {

    @Override
    protected BaseSettingPresenter createPresenter() {
        return initPresenter();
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

    /**
     * initHandler runs before the presenter is returned to the base class, so its handler exists
     * before the base activity uses it.
     */
    protected MatchSettingPresenter initPresenter() {
        MatchSettingPresenter presenter = new MatchSettingPresenter(this, this);
        presenter.initHandler();
        return presenter;
    }

    @Override
    protected void bindData() {
        super.bindData();
        this.setTitleText(ResourceUtil.getString(R.string.match_setting));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Setting the listener to null after the base setup removes any item-click handling the
        // base class attached.
        listView.setOnItemClickListener(null);
    }

    @Override
    public void showToast(String toast) {
        // The list is redrawn each time the presenter reports a message.
        super.showToast(toast);
        refreshAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
