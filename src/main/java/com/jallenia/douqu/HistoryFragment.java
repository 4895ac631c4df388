/*
 * Shows the signed-in account's conversations as a swipeable list below a fixed header row that
 * opens the message-notify screen. A ConversationPresenter fetches conversations and pushes
 * changes back through the view callbacks, which all edit the one conversations list that the
 * adapter displays; the red-point badge is the sum of their unread counts. When the presenter
 * returns nothing, a per-account cache file fills the list, and onStop writes the list back to
 * that file. bindData must run first: it creates the presenter and adapter, fixes the cache path
 * and registers for EventBus read-count events, which onDestroy undoes.
 */
package com.jallenia.douqu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app2.AppContext;

import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.xlistview.SlideXListView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;
import com.jallenia.douqu.dao.Content;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.session.CacheSession;
import com.jallenia.douqu.session.FeedbackActivity;
import com.jallenia.douqu.session.KeyedMessage;
import com.jallenia.douqu.session.MsgNotifySessionActivity;
import com.jallenia.douqu.thirdim.ChatHelper;
import com.jallenia.douqu.thirdim.MessageNotifier;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.jallenia.douqu.thirdim.models.ChatMessage;
import com.jallenia.douqu.thirdim.models.Conversation;
import com.jallenia.douqu.thirdim.models.CustomMessage;
import com.jallenia.douqu.thirdim.models.GroupManageConversation;
import com.jallenia.douqu.thirdim.models.ImMessageFactory;
import com.jallenia.douqu.thirdim.models.NormalConversation;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.file.FileUtil;

public class HistoryFragment extends BaseTitleBarFragment implements ConversationView, GroupManageMessageView {

    protected SlideXListView slideListView;
    /**
     * The inner list taken from slideListView; it holds the header row and the swipe menu, so list
     * positions here include the header.
     */
    protected SlideAndDragListView dragListView;
    /**
     * Created lazily by refreshAdapter and null before that, which is why notifyAdapterChanged
     * checks it.
     */
    protected HistoryConversationAdapter adapter;

    private ConversationPresenter presenter;
    private GroupManageConversation groupManageConversation;
    private final String TAG = "HistoryFragment";
    /**
     * Replaced in bindData by a path that includes the account, so each account reads and writes
     * its own cache.
     */
    private String conversationDataPath = AppContext.getInstance().getFilesDirOrNull().toString() + "/conversation.data";

    /**
     * The adapter is built on this same list object, so every edit must be followed by a notify or
     * an adapter reset. An index here equals a list row position minus the header count.
     */
    protected List<Conversation> conversations = new LinkedList<>();

    /**
     * Used only to fill the header texts; it is never put into conversations.
     */
    private Conversation notifyConversation = new NormalConversation("-1", TIMConversationType.C2C);

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_history;
    }

    @Override
    protected void findViews(View v) {
        super.findViews(v);
        slideListView = (SlideXListView) v.findViewById(R.id.refreshListView);
        dragListView = slideListView.getRefreshListView();
        slideListView.setEnableLoadMore(false);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The header is added before refreshAdapter first sets the adapter on the list.
        addNotifyHeader();
        refreshAdapter();
        // Posting runs initTitleBar later on the title bar's message queue, after the current
        // bindData work.
        titleBar.post(this::initTitleBar);
        slideListView.clearDivider();
        presenter = new ConversationPresenter(this);
        // For an account "u1" this becomes <files dir>/u1_conversation.data. It is set before
        // loadConversations so that a cache fallback reads this account's file.
        conversationDataPath = AppContext.getInstance().getFilesDirOrNull().toString() + File.separator + AccountManager.getInstance().getAccount() + "_conversation.data";
        loadConversations();
        // Needed for onReadCountEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ChatHelper.getInstance().initStorage(AccountManager.getInstance().getAccount());
    }

    protected void initTitleBar() {
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        titleBar.setTitle(ResourceUtil.getString(R.string.tease_voice));
        titleBar.setRightImage(R.drawable.icon_top_feedback);
        titleBar.setRightButtonClickListener(this);
        titleBar.setLeftViewVisible(View.GONE);
    }

    private void setupNotifyConversation() {
        notifyConversation.setName(ResourceUtil.getString(R.string.msg_notify));
        notifyConversation.setSummary(ResourceUtil.getString(R.string.hint_msg_notify));
        notifyConversation.setAvatarString("drawable://2131231096");
    }

    protected void setupSwipeMenu() {
        // Button order matters: onMenuItemClick treats index 0 as delete and index 1 as blacklist.
        com.yydcdut.sdlv.Menu menu = new com.yydcdut.sdlv.Menu(true, 0);
        menu.addItem(new com.yydcdut.sdlv.MenuItem.Builder()
                .setWidth(ScreenUtil.dpToPx(68))
                .setBackground(new ColorDrawable(getColorValue(R.color.cl_delete_conversation)))
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setDirection(Color.WHITE)
                .build());

        menu.addItem(new com.yydcdut.sdlv.MenuItem.Builder()
                .setWidth(ScreenUtil.dpToPx(100))
                .setBackground(new ColorDrawable(getColorValue(R.color.cl_66)))
                .setText("加入黑名单")
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setDirection(Color.WHITE)
                .build());

        slideListView.setMenu(menu);
    }

    protected void addNotifyHeader() {
        setupNotifyConversation();
        View headerView = View.inflate(getContext(), R.layout.header_view_history, null);
        TextView nameTextView = (TextView) headerView.findViewById(R.id.nameTextView);
        TextView contentTextView = (TextView) headerView.findViewById(R.id.contentTextView);
        ((ImageView) headerView.findViewById(R.id.avatarImageView))
                .setImageResource(R.drawable.icon_msg_notify);
        nameTextView.setText(notifyConversation.getName());
        contentTextView.setText(notifyConversation.getLastMessageSummary());
        dragListView.addHeaderView(headerView);
        // The header has its own click handler and opens the notify screen instead of going
        // through onItemSelected.
        headerView.setOnClickListener(v -> openMsgNotify(v));
    }

    private void openMsgNotify(View v) {
        MsgNotifySessionActivity.launch(getContext(), MsgNotifySessionActivity.class);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        slideListView.getRefreshListView().setOnItemClickListener(this);
        dragListView.setOnMenuItemClickListener((view, itemPosition, buttonPosition, direction)
                -> onMenuItemClick(view, itemPosition, buttonPosition, direction));
        slideListView.setOnRefreshListener(layout -> onRefresh(layout));
    }

    private int onMenuItemClick(View view, int itemPosition, int buttonPosition, int direction) {
        // Converts the row position to a conversations index: with one header, row 3 maps to index
        // 2.
        int position = itemPosition - dragListView.getHeaderViewsCount();

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getLogTag(), "setOnMenuItemClickListener " + position);
        }

        Conversation conversation = conversations.get(position);
        // Only NormalConversation entries can be deleted or blacklisted; any other kind, such as
        // the group-manage entry, returns 1 without action.
        if (!(conversation instanceof NormalConversation)) {
            return 1;
        }

        switch (buttonPosition) {
            case 0:
                // delete
                deleteConversation(position, conversation);
                break;
            case 1:
                // block
                addToBlacklist(conversation);
                break;
        }

        return 0;
    }

    private void onRefresh(RefreshLayout layout) {
        // Asks the presenter again; the answer arrives asynchronously in initView.
        loadConversations();
    }

    private void deleteConversation(int position, Conversation conversation) {
        NormalConversation normalConversation = (NormalConversation) conversation;
        // The entry is removed locally only when the presenter reports the delete succeeded.
        // refreshAdapter then re-sets the adapter.
        if (presenter.delConversation(normalConversation.getType(), conversation.getIdentify())) {
            conversations.remove(position);
            refreshAdapter();
        }
    }

    private void addToBlacklist(Conversation conversation) {
        FriendshipManagerPresenter.addBlackList(Collections.singletonList(conversation.getIdentify()), new TIMValueCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The SDK hands back an untyped object, cast here to the per-identifier result
                // list.
                handleBlacklistResults((List<TIMFriendResult>) data);
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.showToastMessage(desc);
            }

            public void handleBlacklistResults(List<TIMFriendResult> results) {
                for (TIMFriendResult result : results) {
                    // Results are matched to the conversation by identifier.
                    if (TextUtils.equals(result.getIdentifer(), conversation.getIdentify())) {
                        ToastUtil.showToastMessage(ResourceUtil.getString(R.string.move_to_blacklist_success));

                        for (int i = 0; i < conversations.size(); i++) {
                            // The row is found again by identifier, not by the swiped position,
                            // because updateMessage may have re-sorted the list while the request
                            // was running.
                            if (TextUtils.equals(conversation.getIdentify(), conversations.get(i).getIdentify())) {
                                conversations.remove(i);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadConversations() {
        presenter.getConversation();
    }

    @Override
    public void onRightImage1Click() {
        super.onRightImage1Click();
        // Opens a one-to-one chat with the comment account stored on the current account.
        FeedbackActivity.startChatActivity(getContext(), AppContext.getInstance().getAccount().getCommentUserAcct(), TIMConversationType.C2C, FeedbackActivity.class);
    }

    @Override
    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        // Subtracts the header rows, as onMenuItemClick does.
        conversations.get(position - dragListView.getHeaderViewsCount()).navToDetail(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sorts, redraws and updates the home badge each time the fragment returns, then clears
        // any pending message notification.
        refresh();
        MessageNotifier.getInstance().cancelNotification();
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        // A non-empty result replaces the whole list. If every item is filtered out, the list ends
        // up empty and the cache is not consulted.
        if (conversationList.size() > 0) {
            conversations.clear();
            for (TIMConversation item : conversationList) {
                String peer = item.getPeer();
                // Skips the current user, admin and service accounts. In normal mode, system
                // accounts are skipped as well. With isStrangerMode true, only system accounts
                // pass: a system peer is kept and an ordinary peer is dropped.
                boolean isBlock = AccountManager.isCurrentUser(peer)
                        || AccountManager.isAdmin(peer)
                        || AccountManager.isServiceAccount(peer)
                        || (!isStrangerMode() && AccountManager.isSystemAccount(peer))
                        || (isStrangerMode() && !AccountManager.isSystemAccount(peer));
                if (isBlock) {
                    continue;
                }
                // Only C2C and Group conversations become list entries; other types are ignored.
                switch (item.getType()) {
                    case C2C:
                    case Group:
                        conversations.add(new NormalConversation(item));
                        break;
                    default:
                        break;
                }
            }
            notifyAdapterChanged();
            fetchUserInfos();
        } else {
            // An empty result falls back to the cached list, read from the main thread.
            AppContext.getInstance().runOnMainThread(() -> loadCachedConversations());
        }
    }

    private void loadCachedConversations() {
        List<CacheSession> list = (List<CacheSession>) FileUtil.readObject(conversationDataPath);
        List<Conversation> cacheList = CacheSession.getConversationList(list);

        // Nothing changes if the fragment is detached or the cache is missing or empty, so an
        // empty cache never clears a shown list.
        if (getActivity() == null || cacheList == null || cacheList.isEmpty()) {
            return;
        }

        getActivity().runOnUiThread(() -> updateConversationList(cacheList));
    }

    private void updateConversationList(List<Conversation> cacheList) {
        // The whole list is replaced by the cached entries, and their user details are then loaded
        // again.
        conversations.clear();
        conversations.addAll(cacheList);
        notifyAdapterChanged();
        fetchUserInfos();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("session", "updateMessage: " + message.getMsgId() + " " + message.getSender());
        }

        // System-type conversations never enter this list.
        if (message.getConversation().getType() == TIMConversationType.System) {
            return;
        }

        ChatMessage chatMessage = ImMessageFactory.createMessage(message);
        String peer = message.getConversation().getPeer();

        // A message the factory cannot convert is dropped. Otherwise the same peer filter as
        // initView applies, so live messages and the initial load agree on what is shown.
        boolean isBlock = (chatMessage == null ||
                (AccountManager.isCurrentUser(peer)
                || AccountManager.isAdmin(peer)
                || AccountManager.isServiceAccount(peer)
                || (!isStrangerMode() && AccountManager.isSystemAccount(peer))
                || (isStrangerMode() && !AccountManager.isSystemAccount(peer))));
        if (isBlock) {
            return;
        }

        if (chatMessage instanceof CustomMessage) {
            Content shareUrl = ((CustomMessage) chatMessage).getShareUrl();
            // A custom message is shown only when it carries share content whose type is a notify
            // type.
            if (shareUrl == null || Content.isNotNotify(shareUrl.getMsgType())) {
                return;
            }
        }

        // An existing entry equal to this one is reused, so its state carries over. It is then
        // re-added and the list sorted again, newest first.
        NormalConversation conversation = new NormalConversation(message.getConversation());
        Iterator<Conversation> iterator = conversations.iterator();
        while(iterator.hasNext()) {
            Conversation item = iterator.next();
            if(conversation.equals(item)){
            	conversation = (NormalConversation) item;
                iterator.remove();
                break;
            }
        }

        if(!conversations.isEmpty()){
        }

        // The new message is set before the sort so that the sort sees it.
        conversation.setLastMessage(chatMessage);

        conversations.add(conversation);
        Collections.sort(conversations);
        // refreshAdapter re-sets the adapter, creating it on the first message if initView has not
        // yet run.
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The swipe menu and the adapter are created once; the menu goes on the list before the
        // adapter is built and set.
        if (adapter == null) {
            setupSwipeMenu();
            adapter = new HistoryConversationAdapter(getContext(), conversations);
        }
        slideListView.setAdapter(adapter);
    }

    private void fetchUserInfos() {
        List<Conversation> chatSessions = conversations;
        List<String> accounts = new ArrayList<>();
        // Collects the identifier of every entry in list order.
        for (int i = 0; i < chatSessions.size(); i++) {
            accounts.add(chatSessions.get(i).getIdentify());
        }
        AccountManager.getInstance()
                .loadUsers(this, accounts, user -> onUserInfoLoaded(user));
    }

    private void onUserInfoLoaded(User user) {
        refresh();
    }

    @Override
    public void removeConversation(String identify) {
        for (Iterator<Conversation> it = conversations.iterator(); it.hasNext(); ) {
            Conversation conversation = it.next();
            // Entries without an identifier are skipped, and only the first match is removed.
            if (conversation.getIdentify() == null) {
                continue;
            }
            if (conversation.getIdentify().equals(identify)) {
                it.remove();
                notifyAdapterChanged();
                break;
            }
        }
    }

    protected void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        for (Conversation conversation : conversations) {
            if (conversation.getIdentify() == null) {
                continue;
            }
            // Only a redraw is needed, since the adapter draws from the conversation objects; a
            // group not in the list is ignored.
            if (conversation.getIdentify().equals(info.getGroupInfo().getGroupId())) {
                notifyAdapterChanged();
                break;
            }
        }
    }

    @Override
    public void refresh() {
        // Sorts before notifying so that rows and order agree. The badge is updated only when the
        // host is HomeActivity.
        Collections.sort(conversations);
        notifyAdapterChanged();
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateRedPointCount(getTotalUnreadCount());
        }
    }

    @Override
    public void updateMsgCount(TIMConversation conversation, int count) {
        // System-account counts are ignored here.
        if (AccountManager.isSystemAccount(conversation.getPeer())) {
            return;
        }

        List<Conversation> chatSessions = conversations;
        Conversation chatSession = null;
        for (int i = 0; i < chatSessions.size(); i++) {
            Conversation session = chatSessions.get(i);
            // Finds the first entry whose identifier equals the peer; a peer not in the list
            // changes nothing.
            if (TextUtils.equals(session.getIdentify(), conversation.getPeer())) {
                chatSession = session;
                break;
            }
        }
        if (chatSession == null) {
            return;
        }

        chatSession.setMsgCount(count);
        // Updates only the visible count label instead of redrawing the whole list.
        refreshCountView(chatSession);
    }

    private void refreshCountView(Conversation conversation) {
        ListView listView = slideListView.getRefreshListView();
        // Walks the rows currently on screen, so an off-screen entry's label is not touched here.
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView tv = (TextView) listView.getChildAt(i).findViewById(R.id.countTextView);
            if (tv == null) {
                continue;
            }
            // Relies on the adapter tagging each count label with its Conversation; rows without
            // that label are skipped.
            Conversation conver = (Conversation) tv.getTag();
            if (TextUtils.equals(conver.getIdentify(), conversation.getIdentify())) {
                tv.setText(conversation.getCountText());
                break;
            }
        }
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> itemList) {

    }

    @Override
    public void updateFriendshipMessage() {

    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long readCount) {
        // The first call creates a single group-manage entry and later calls update it, so it is
        // never added twice.
        if (groupManageConversation == null) {
            groupManageConversation = new GroupManageConversation(item);
            conversations.add(groupManageConversation);
        } else {
            groupManageConversation.setLastMessage(item);
        }
        groupManageConversation.setUnreadCount(readCount);
        // refresh sorts again, so this sort is repeated.
        Collections.sort(conversations);
        refresh();
    }

    /**
     * Summed as long; getRedPoint narrows the total to int.
     */
    private long getTotalUnreadCount(){
        long unreadMessageCount = 0;
        for (Conversation conversation : conversations) {
            // Adds every entry's unread count, for example 3 + 0 + 5 = 8.
            unreadMessageCount += conversation.getUnreadNum();
        }
        return unreadMessageCount;
    }

    @Override
    public RedPoint getRedPoint() {
        RedPoint redPoint = super.getRedPoint();
        redPoint.setDisplayMode(RedPoint.MODE_COUNT);
        redPoint.setRedPointCount((int) getTotalUnreadCount());
        return redPoint;
    }

    /**
     * Returns false here, keeping system accounts out; a subclass returning true reverses the
     * filter in initView and updateMessage.
     */
    protected boolean isStrangerMode() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cache is written each time the fragment stops, so the next empty presenter result
        // can fall back to it.
        saveConversations();
    }

    protected void saveConversations() {
        // Converts the current list to CacheSession objects and writes them asynchronously to the
        // per-account path.
        FileUtil.saveObjectAsync(conversationDataPath, CacheSession.getCacheSessionList(conversations));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // presenter is null if bindData never ran.
        if (presenter != null) {
            presenter.stop();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadCountEvent(KeyedMessage message){
        if (message == null) {
            return;
        }

        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = conversations.get(i);
            if(TextUtils.equals(conversation.getIdentify(), message.getKey())){
                // Lowers the count by exactly one per event: 3 becomes 2. Only the visible label
                // is refreshed.
                int count = conversation.getMsgCount() -1;
                conversation.setMsgCount(count);
                refreshCountView(conversation);
                break;
            }
        }
    }
}
