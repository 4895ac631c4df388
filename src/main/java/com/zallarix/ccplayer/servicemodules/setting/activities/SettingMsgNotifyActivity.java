/*
 * Notification settings list screen backed by a NotificationSettingPresenter that
 * BaseSettingActivity obtains through createPresenter. List item clicks are disabled, and each
 * presenter message shown through showToast is followed by a list refresh.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.os.Bundle;

import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

import app.settings.presenter.BaseSettingPresenter;
import app.settings.presenter.NotificationSettingPresenter;

/**
 * 新消息通知设置页面
 */
public class SettingMsgNotifyActivity extends BaseSettingActivity {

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

    protected NotificationSettingPresenter initPresenter() {
        // The presenter receives this activity twice, and initHandler is called before it is
        // returned to the base class.
        NotificationSettingPresenter presenter = new NotificationSettingPresenter(this, this);
        presenter.initHandler();
        return presenter;
    }

    @Override
    protected void bindData() {
        super.bindData();
        this.setTitleText(ResourceUtil.getString(R.string.new_message_notification));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Cleared after super.setListeners, so any item-click handler the base set is removed.
        listView.setOnItemClickListener(null);
    }

    @Override
    public void showToast(String toast) {
        // The adapter is refreshed right after each message so the rows are redrawn.
        super.showToast(toast);
        refreshAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
