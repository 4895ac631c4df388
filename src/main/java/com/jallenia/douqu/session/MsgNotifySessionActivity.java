/*
 * Screen whose content is the notification conversation fragment. createFragment returns the same
 * kind of fragment that createContentFragment builds, from
 * SystemNoticeFragment.setupNotifyConversation.
 */
package com.jallenia.douqu.session;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;

/**
 * 会话界面入口
 */
public class MsgNotifySessionActivity extends BaseActivityFragment {

    @Override
    protected BaseFragment createFragment() {
        return createContentFragment();
    }

    @Override
    protected BaseTitleBarFragment createContentFragment() {
        return SystemNoticeFragment.setupNotifyConversation();
    }
}
