/*
 * Shows a message-notice list of three fixed notice conversations on top of HistoryFragment's list
 * handling. Every adapter refresh first adds any missing notice conversation and caches a matching
 * user in AccountManager, so lookups by those ids find a name and an avatar. The title bar's left
 * button closes the hosting activity, and choosing a row opens MsgNoticeActivity for that
 * conversation.
 */
package com.jallenia.douqu.session;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.util.ResourceUtil;
import com.tencent.imsdk.TIMConversationType;
import com.jallenia.douqu.HistoryFragment;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.jallenia.douqu.thirdim.models.Conversation;
import com.jallenia.douqu.thirdim.models.NormalConversation;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;

public class SystemNoticeFragment extends HistoryFragment {
    private Conversation squareNoticeConversation;
    private Conversation storeNoticeConversation;
    private Conversation sysNoticeConversation;

    /**
     * Returns a new instance with no arguments set.
     */
    public static SystemNoticeFragment setupNotifyConversation() {
        return new SystemNoticeFragment();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitle(ResourceUtil.getString(R.string.msg_notify));
        titleBar.setRightViewVisible(View.GONE);
        titleBar.hideTitleLine();
        titleBar.setLeftViewVisible(View.VISIBLE);
        titleBar.setLeftButtonClickListener(this::openMsgNotify);

    }

    private void openMsgNotify(View v) {
        // getContext is null once the fragment is detached, and then nothing is finished.
        BaseActivity context = (BaseActivity) getContext();
        if (context != null) {
            context.finish();
        }
    }

    @Override
    protected void setupSwipeMenu() {
        // One menu item with zero width, a transparent background and empty text, so a swipe shows
        // no visible action.
        Menu menu = new Menu(true,0);
        menu.addItem(new MenuItem.Builder()
                .setWidth(0)
                .setBackground(new ColorDrawable(getColorValue(R.color.transparent)))
                .setText("")
                .setTextColor(-1)
                .setTextSize(16)
                .setDirection(-1)
                .build());
        slideListView.setMenu(menu);
    }

    @Override
    protected void notifyAdapterChanged() {
        // Runs before the base refresh so the notice rows are already in the list it redraws.
        loadConversations();
        super.notifyAdapterChanged();
    }

    // Adds the three fixed notice conversations and caches their pseudo users.
    private void loadConversations() {
        // Each conversation is built once and reused, so the contains check finds the same
        // instance on later refreshes and no duplicate row is added.
        if(squareNoticeConversation == null) {
            squareNoticeConversation = new NormalConversation("sy1111111112",
                    TIMConversationType.C2C);
            squareNoticeConversation.setName(ResourceUtil.getString(R.string.square_notice));
            squareNoticeConversation.setSummary(ResourceUtil.getString(R.string.hint_square_notice));
            // The avatar is a drawable resource reference, not a network URL.
            squareNoticeConversation.setAvatarString("drawable://" + R.drawable.icon_square_notice);
        }

         if(!conversations.contains(squareNoticeConversation)) {
            conversations.add(squareNoticeConversation);
        }

        if(storeNoticeConversation == null) {
            storeNoticeConversation = new NormalConversation("sy1111111113",
                    TIMConversationType.C2C);
            storeNoticeConversation.setName(ResourceUtil.getString(R.string.store_notify));
            storeNoticeConversation.setSummary(ResourceUtil.getString(R.string.hint_store_notify));

            storeNoticeConversation.setAvatarString("drawable://" + R.drawable.icon_store_notify);
        }

         if(!conversations.contains(storeNoticeConversation)) {
             conversations.add(storeNoticeConversation);
        }

        if(sysNoticeConversation == null) {
            sysNoticeConversation = new NormalConversation("sy1111111114",
                    TIMConversationType.C2C);
            sysNoticeConversation.setName(ResourceUtil.getString(R.string.sys_notify));
            sysNoticeConversation.setSummary(ResourceUtil.getString(R.string.hint_sys_notify));

            sysNoticeConversation.setAvatarString("drawable://" + R.drawable.icon_sys_notify);
        }
         if(!conversations.contains(sysNoticeConversation)) {
             conversations.add(sysNoticeConversation);
        }


        // The three users are rebuilt and cached on every refresh from the conversations' name, id
        // and avatar.
        User user = new User();
        user.setNickname(squareNoticeConversation.getName());
        user.setId(squareNoticeConversation.getIdentify());
        user.setAvatar(squareNoticeConversation.getAvatarString());
        AccountManager.getInstance().cacheUser(user);

        User user2 = new User();
        user2.setNickname(storeNoticeConversation.getName());
        user2.setId(storeNoticeConversation.getIdentify());
        user2.setAvatar(storeNoticeConversation.getAvatarString());
        AccountManager.getInstance().cacheUser(user2);

        User user3 = new User();
        user3.setNickname(sysNoticeConversation.getName());
        user3.setId(sysNoticeConversation.getIdentify());
        user3.setAvatar(sysNoticeConversation.getAvatarString());
        AccountManager.getInstance().cacheUser(user3);

    }

    @Override
    protected boolean isStrangerMode() {
        return true;
    }

    @Override
    protected void saveConversations() {

    }

    @Override
    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views too, so they are subtracted before indexing
        // conversations.
        position =   position - dragListView.getHeaderViewsCount();
        Conversation conversation = conversations.get(position);
        // Every row opens a C2C chat in MsgNoticeActivity for that conversation's id.
        MsgNoticeActivity.startChatActivity(getContext(), conversation.getIdentify(), TIMConversationType.C2C, MsgNoticeActivity.class);
    }

    @Override
    protected void addNotifyHeader() {
    }

}
