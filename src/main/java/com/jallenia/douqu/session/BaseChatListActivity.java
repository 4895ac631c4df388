/*
 * Base screen for a one-to-one or group chat list. bindData first builds a model, a view
 * presenter, an SDK presenter and a message sender around the same identify and conversation type.
 * It then posts an IM login, and after login succeeds, fails or is skipped offline, it loads the
 * first 20 messages. Tapping or long-pressing a row opens a delete/collect popup. Load results and
 * send-status changes come back through the ChatActions callbacks, most of which subclasses are
 * left to fill in.
 */
package com.jallenia.douqu.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.xlistview.XListView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.jallenia.douqu.OptionsPopupWindow;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.thirdim.ChatHelper;
import com.jallenia.douqu.thirdim.models.AccountManager;

import java.util.ArrayList;

public abstract class BaseChatListActivity extends BaseXListViewActivity<Message>
        implements SessionCallbacks.ChatActions {

    private static final String TYPE_DELETE = "delete";
    private static final String TYPE_COLLECT = "collect";

    public static final int REQUEST_CODE_CHAT = 100;

    private ChatListAdapter adapter;
    protected SessionCallbacks.ChatDataSource chatView;
    protected SessionCallbacks.MessageCallbacks chatController;
    private SessionCallbacks.MessageListCallback chatModel;
    protected ChatPresenter chatPresenter;
    protected int viewMode;
    protected String identify;
    protected TIMConversationType conversationType;
    private OptionsPopupWindow optionsPopup;
    protected int needReply;

    /**
     * Opens the given chat activity with needReply set to 0.
     */
    public static void startChatActivity(Context context, String destId,
                                         TIMConversationType conversationType, Class activityClass){
        startChatActivityWithReply(context, destId, conversationType, activityClass, 0);
    }

    public static void startChatActivityWithReply(Context context, String identify,
                                                  TIMConversationType type, Class activityClass,
                                                  int needReply) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("needReply", needReply);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so it must be an activity. SINGLE_TOP reuses an existing
     * top instance, and the result comes back under REQUEST_CODE_CHAT (100).
     */
    public static void startChatListActivity(Context context, String identify, TIMConversationType conversationType) {
        Intent intent = new Intent(context, ChatListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("identify", identify);
        intent.putExtra("type", conversationType);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_CHAT);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        identify = intent.getStringExtra("identify");
        conversationType = (TIMConversationType) intent.getSerializableExtra("type");
        needReply = intent.getIntExtra("needReply", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void bindData() {
        // The presenters and the adapter are created before the base class binds, so the list
        // adapter is already set when super.bindData runs.
        initPresenters();
        super.bindData();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        titleBar.setRightImage(R.drawable.icon_top_loudspeaker);
        AccountManager.getInstance().loadUser(this, identify, this::updateTitle);
        getXListView().setMode(XListView.Mode.DISABLED);
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        getListView().setSelector(R.drawable.trans);
        getListView().resetHeaderPosition();
        // Posting with no delay runs login and loading after the current setup finishes rather
        // than inside bindData.
        getListView().postDelayed(this::onActionTriggered,0);
        // Registers a second user callback, which also refreshes the list rows when the peer's
        // profile arrives.
        observeUser();
    }

    /**
     * Ignores a null user or one whose id differs from the conversation's identify.
     */
    private void updateTitle(User user) {
        if (user == null || !TextUtils.equals(user.getId(), identify)) {
            return;
        }
        titleBar.setTitle(user.getNickname());
    }

    private void onActionTriggered() {
        if (NetworkUtils.hasNetworkInfo()) {
            // Both the error and success callbacks load messages, so a failed login still shows
            // whatever the model can provide.
            ChatHelper.getInstance().loginIm(this, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    loadMessages();
                }

                @Override
                public void onSuccess() {
                    loadMessages();
                }});
        } else {
            loadMessages();
        }
    }


    /**
     * Reloads the model's conversation and points the SDK presenter at it before the first page is
     * requested.
     */
    private void loadMessages() {

        if(AppLogger.isDebugEnabled()){

            AppLogger.logDebug("ChatModel","start get data getIdentify() = " + getIdentify() +" " + conversationType);
        }
        chatModel.reloadConversation();
        chatPresenter.updateConversation(getIdentify(), conversationType);
        loadInitialMessages();

    }
    /**
     * Requests 20 messages, passing null as the third argument.
     */
    protected void loadInitialMessages() {
        chatPresenter.initDraft();
        chatView.loadMessages(getIdentify(), conversationType, null, 20);
    }

    private void initPresenters() {
        // The model is built first because the view presenter and the sender both take it. The
        // view presenter must also implement ChatView for the cast on ChatPresenter.
        chatModel = new ChatModel(getIdentify(), conversationType);
        chatView = new ChatPresenter2(this, chatModel, viewMode);
        chatPresenter = new ChatPresenter((ChatView) chatView, getIdentify(), conversationType);
        chatController = new ChatMessageSender(this, chatModel, chatPresenter, getIdentify(), conversationType);
        // The pager returned by the view presenter must be a ChatListAdapter.
        adapter = (ChatListAdapter) chatView.createMessagePager(getIdentify(), conversationType, viewMode);
        setListAdapter(adapter);
        chatPresenter.start();
        if(AppLogger.isDebugEnabled()){
            AppLogger.logDebug("ChatModel","initdata " + chatModel);
        }
    }


    @Override
    protected void runInitSteps() {
        super.runInitSteps();
        // Skips the voice toggle when the presenters were never built.
        if (chatView == null) return;
        toggleVoice();
    }

    /**
     * Each call flips auto-play. When auto-play was off, it shows the loudspeaker icon and
     * switches auto-play on; when it was on, it shows the voice-close icon and switches it off.
     */
    protected void toggleVoice() {
        ChatPresenter2 view = (ChatPresenter2) chatView;
        if (!view.isAutoPlayAudio()) {
            titleBar.setRightImage(R.drawable.icon_top_loudspeaker);
        } else {
            titleBar.setRightImage(R.drawable.icon_top_voice_close);
        }
        view.setAutoPlayAudio(!view.isAutoPlayAudio());

    }

    @Override
    protected void onItemClickHook(AdapterView<?> parent, View view, int position, long id) {
        // With no options (a null message at that position), the tap goes only to the base
        // handler.
        ArrayList<OptionsEntity> options = buildOptions(position);
        if (options.isEmpty()) {
            super.onItemClickHook(parent, view, position, id);
            return;
        }
        // The popup is created once and reused for later taps.
        if (optionsPopup == null) {
            optionsPopup = new OptionsPopupWindow(this);
        }
        optionsPopup.show(view, options, (int width, OptionsEntity item) ->
                onOptionSelected(position, width, item));
        super.onItemClickHook(parent, view, position, id);
    }

    /**
     * The option's type string selects the action; unknown types do nothing.
     */
    private void onOptionSelected(int position, int width, OptionsEntity item) {
        if (chatView == null) return;
        switch (item.getType()) {
            case TYPE_DELETE:
                chatView.deleteMessage(getIdentify(), position);
                break;

            case TYPE_COLLECT:
                 chatView.collectMessage(position);
                break;

            default:
        }
    }

    /**
     * Every non-null message gets a delete option. Messages of type "voice_img" or "voice_text"
     * also get a collect option, so a voice_text row shows 2 entries and any other type shows 1.
     */
    private ArrayList<OptionsEntity> buildOptions(int position) {
        Message message = (Message) getAdapter().getItem(position);
        ArrayList<OptionsEntity> list = new ArrayList<>(2);
        if (null == message) return list;
        OptionsEntity entity = new OptionsEntity();
        entity.setTitle(getString(R.string.delete));
        entity.setImageResId(R.drawable.icon_delete);
        entity.setType(TYPE_DELETE);
        list.add(entity);
        switch (message.getMsgType()) {
            case "voice_img":
            case "voice_text":
                entity = new OptionsEntity();
                entity.setTitle(getString(R.string.collection));
                entity.setImageResId(R.drawable.icon_collect);
                entity.setType(TYPE_COLLECT);
                list.add(entity);
                break;

            default:
        }
        return list;
    }



    @Override
    protected void setListeners() {
        super.setListeners();
        if (null != adapter) {
            // A resend tap on a row goes to the message sender.
            adapter.setResendListener((ChatListAdapter.ResendListener)
                    this::onMessageClick);
            adapter.setItemLongClickListener((parent, view, position, id)->
                    this.onItemLongClick(parent, view, position, id));
        }
    }

    private void onMessageClick(Message msg) {
        if (null != chatController) {
            chatController.onMessage(msg);
        }
    }

    /**
     * A long press opens the same options popup as a tap. It returns false, so the event is
     * reported as not consumed.
     */
    private boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        onItemClickHook(parent, view, position, id);
        return false;
    }

    @Override
    protected void onTextChanged(String text) {

    }

    /**
     * Pulling down loads 20 more messages; without a presenter, it just ends the loading state.
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (null == chatView) {
            finishLoading();
            return;
        }
        chatView.loadMoreMessages(20);
    }

    @Override
    protected void onRetry() {
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Marks the conversation's messages as read whenever the screen leaves the foreground.
        if (null != chatPresenter) chatPresenter.readMessages();
    }

    @Override
    protected void onDestroy() {
        // Detaches the view presenter and stops the SDK presenter before the base teardown runs.
        if (chatView != null) {
            chatView.onDetach();
        }
        if (chatPresenter != null) {
            chatPresenter.stop();
        }
        super.onDestroy();
    }

    @Override
    public void updateLoadState(boolean hasMore, boolean success) {
        hideLoading();
        updateEmptyView();
        if (success) {
            getListView().setSelection(getAdapter().getCount());
        }
        if (!hasMore) {
            getXListView().setMode(XListView.Mode.DISABLED);
        }
    }

    @Override
    public void updateMessage(Message message) {
        // A null message only clears the loading indicator.
        if (null == message) {
            hideLoading();
            return;
        }
        // find the visible row showing this message and refresh its send status
        ListView view = getListView();
        // Only rows currently on screen are scanned. A row matches when the message tag on its
        // content view has the same id; its send status is then rebound with -1 as the third
        // argument.
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            Object tag = child.getTag();
            if (!(tag instanceof adapter.ViewHolder)) {
                continue;
            }
            adapter.ViewHolder holder = (adapter.ViewHolder) tag;
            Message msg = (Message) holder.getView(R.id.contentView).getTag();
            if (TextUtils.equals(message.getId(), msg.getId())) {
                ((ChatListAdapter) getAdapter()).bindSendStatus(holder, message, -1);
                break;
            }
        }
    }

    @Override
    public void onMessagesRestored() {
        hideLoading();
    }

    @Override
    public void showSendDialog() {

    }

    @Override
    public void showRecordDialog() {

    }

    @Override
    public void refreshMessage(Message message) {

    }

    @Override
    public void showFightResultView(Message message) {

    }

    @Override
    public void onDraftChanged(TIMMessageDraft draft) {

    }

    @Override
    protected void loadState(Bundle savedInstanceState) {
        super.loadState(savedInstanceState);
        if (null != chatView) {
            chatView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void saveExtraState(Bundle outState) {
        super.saveExtraState(outState);
        if (null != chatView) {
            chatView.saveState(outState);
        }
    }

    @Override
    public void openFightChat() {

    }

    @Override
    public void onReconnected() {

    }

    /**
     * The callback redraws the rows and sets the title only for the peer, not for the current
     * user.
     */
    public void observeUser(){
        AccountManager.getInstance().loadUser(this, identify, this::onUserUpdated);
    }

    private void onUserUpdated(User user) {
        if (user == null || !TextUtils.equals(user.getId(), identify)) {
            return;
        }
        if (!AccountManager.isCurrentUser(user.getId())) {
            titleBar.setTitle(user.getNickname());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateMessage(@NonNull Message message, boolean restore) {

    }

    @Override
    public BaseActivity getHostActivity() {
        return this;
    }

    @Override
    public void setRoles(Role oldRole, Role currentRole) {

    }

    public String getIdentify() {
        return identify;
    }

}
