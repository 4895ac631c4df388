/*
 * A notice list screen built on the base chat list, whose voice, user-observing and role hooks all
 * do nothing. Its own layout is set after the base onCreate has run, and the title bar is reserved
 * after the chat views are set up.
 */
package com.jallenia.douqu.session;

import android.os.Bundle;

import com.jallenia.douqu.R;

public class MsgNoticeActivity extends BaseChatListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_msg_notice);
    }

    @Override
    protected void initChatViews() {
        super.initChatViews();
        titleBar.reserved();
    }

    @Override
    public void showVoiceDialog() {

    }

    @Override
    public void releaseVoice() {

    }

    @Override
    public void observeUser() {

    }

    @Override
    public void onRolesChanged(Role me, Role other) {

    }
}
