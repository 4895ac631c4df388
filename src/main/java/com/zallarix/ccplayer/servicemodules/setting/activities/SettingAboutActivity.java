/*
 * Shows an "about" screen whose title and version line are built from the app name and version
 * string resources. Tapping the service text opens the agreement screen through the base class's
 * click hook.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

import java.util.Locale;

public class SettingAboutActivity extends BaseTitleBarActivity {

    private TextView versionTextView;
    private TextView serviceTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about_yx);
    }

    @Override
    protected void setWindowBackground() {
        // Uses a plain white window background instead of the base class's default.
        getWindow().setBackgroundDrawableResource(R.color.pure_white);
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        versionTextView = (TextView) findViewById(R.id.version_tv);
        serviceTextView = (TextView) findViewById(R.id.service_tv);
    }

    @Override
    protected void bindData() {
        super.bindData();
        String appName = ResourceUtil.getString(R.string.app_name);
        String version = ResourceUtil.getString(R.string.app_ver_name);
        setTitleText("关于" + appName);
        // Formats the line as the app name, a space, then the version name.
        versionTextView.setText(String.format(Locale.getDefault(), "%s %s", appName, version));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Clicks go through this activity to onClickHook, which dispatches on the view id.
        serviceTextView.setOnClickListener(this);
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        switch (v.getId()) {
            case R.id.service_tv:
                SettingAboutRightsActivity.start(this);
                break;
        }
    }
}
