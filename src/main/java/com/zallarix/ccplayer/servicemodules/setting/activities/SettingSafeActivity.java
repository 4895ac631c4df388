/*
 * Account-safety settings screen built on BaseSettingActivity. onCreate inflates a title bar plus
 * list layout, findViews switches the title bar to its RIGHT_EMPTY type, createPresenter supplies
 * a DefaultSettingPresenter through initPresenter, and bindData sets the title from the
 * account_safety string.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.settings.presenter.BaseSettingPresenter;
import app.settings.presenter.DefaultSettingPresenter;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

public class SettingSafeActivity extends BaseSettingActivity {
    public static final int COLUMN_COUNT = 10;

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingSafeActivity.class);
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

    /**
     * Subclasses can override this to supply another DefaultSettingPresenter; the activity is
     * passed as both constructor arguments.
     */
    protected DefaultSettingPresenter initPresenter() {
        return new DefaultSettingPresenter(this, this);
    }

    @Override
    protected BaseSettingPresenter createPresenter() {
        return initPresenter();
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleText(ResourceUtil.getString(R.string.account_safety));
    }
}
