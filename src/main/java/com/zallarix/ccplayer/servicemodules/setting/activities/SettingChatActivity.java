/*
 * Chat settings page with a single switch. Its initial state is on whenever
 * AppSettings.getDefaultInt() is non-zero. Each toggle writes 2 for on and 0 for off through
 * AppSettings.setAudioMode.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.AppSwitchButton;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

import app.config.AppSettings;

/**
 * 聊天设置
 */
public class SettingChatActivity extends BaseTitleBarActivity implements AppSwitchButton.OnSwitchListener {

    private AppSwitchButton chatSwitch ;
    public static void start(Context context) {
        final Intent starter = new Intent(context, SettingChatActivity.class);
        context.startActivity(starter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_chat);
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        chatSwitch = (AppSwitchButton) findViewById(R.id.user_receiver_check_btn);
    }

    @Override
    protected void bindData() {
        this.setTitleText(ResourceUtil.getString(R.string.chat));
        // Any non-zero stored value shows as on, so values other than 2 also display as enabled.
        chatSwitch.setSwitchState(AppSettings.getDefaultInt() !=0);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The activity itself is the listener, so every toggle goes through onSwitched.
        chatSwitch.setOnSwitchListener(this);
    }

    @Override
    public void onSwitched(AppSwitchButton v, boolean isChecked) {
        // On maps to 2 and off to 0; no other values are written here.
        AppSettings.setAudioMode(isChecked ? 2 : 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
