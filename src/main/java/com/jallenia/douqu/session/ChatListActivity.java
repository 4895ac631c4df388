/*
 * Chat screen that extends the base chat list screen with a voice-clip panel, a one-time tips
 * view, bottom padding for the tab bar, a share popup and an auto-play-audio switch. initChatViews
 * sets up the panel and the presenter's auto-play state. Taps reach onViewClicked, which toggles
 * the panel or opens the share dialog. onActionTriggered takes the voice picked in the panel,
 * makes sure a live ChatPresenter exists, then hands the voice to chatController for sending. The
 * auto-play flag lives on the ChatPresenter2 view and is written to AppSettings on every onStop.
 */
package com.jallenia.douqu.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.config.AppSettings;
import app.config.MatchHints;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.lib.localalbum.PauseOnScrollListener;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtil;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.jallenia.douqu.R;
import com.jallenia.douqu.VoiceTextPopup;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.dialogs.ChatDialogManager;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.square.RewardController;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.square.mvp.entity.SelectedVoiceEntity;
import com.jallenia.douqu.widgets.ShareDialog;
import imageloader.ImageLoader;
import adapter.ViewHolder;

public class ChatListActivity extends BaseChatListActivity implements ShareDialog2.ShareMsgProvider,
                                                                   SessionCallbacks.FightCallbacks,
                                                                   SessionCallbacks.ActionListener,
                                                                   SessionCallbacks.SelectedVoiceListener,
                                                                   SessionCallbacks.ViewProvider {
	private ShareDialog2 shareMenu;

	/**
	 * Owns the voice panel and almost all panel state; most callbacks below only forward to it. It
	 * is bound in initViews and configured in initChatViews.
	 */
	protected FightVoiceTabs voiceHelper = new FightVoiceTabs();

	private View tipsView;
	private TextView popupTextView;

	protected ChatDialogManager dialogHelper = new ChatDialogManager();

	private RewardController rewardController = new RewardController();
	private UnificationOperatorModel giftModel = new UnificationOperatorModel();
	private View chatImageView;
	private View chatView2;
	private View giftView;
	private View voiceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout id comes from loadMessages, so a subclass can supply another layout.
		final int layoutId = loadMessages();
		setContentView(layoutId);
	}

	protected int loadMessages() {
		return R.layout.activity_chat;
	}


	@Override
	protected void initViews() {
		super.initViews();
		tipsView = findViewById(R.id.tipsView);
		if (tipsView != null) {
			// MatchHints.showChatTips is static, so once dismissTips(true) clears it, every later
			// initViews in this process hides the tips.
			if (MatchHints.showChatTips) {
				tipsView.setVisibility(View.VISIBLE);
			} else {
				tipsView.setVisibility(View.GONE);
			}
			// Looked up only when tipsView exists, so it stays null otherwise and initChatViews
			// skips setting its text.
			popupTextView = (TextView) findViewById(R.id.popupWindowTextView);
		}
		voiceHelper.bindViews(this);
	}

	/**
	 * Assumes the layout has all four ids, since setOnClickListener is called without null checks;
	 * chatImageView is found but gets no listener.
	 */
	protected void initPresenters() {
		voiceView = findViewById(R.id.voiceView);
		chatView2 = findViewById(R.id.chatView);
		chatImageView = findViewById(R.id.chatImageView);
		giftView = findViewById(R.id.giftView);

		voiceView.setOnClickListener(this);
		chatView2.setOnClickListener(this);
		giftView.setOnClickListener(this);
	}

	@Override
	public void showVoiceDialog() {
		dialogHelper.showVoiceDialog(this, chatPresenter);
	}

	@Override
	public void showSendDialog() {
		dialogHelper.showSendDialog(this, chatPresenter);
	}

	@Override
	public void showRecordDialog() {
		dialogHelper.showRecordDialog(this);
	}


	/**
	 * 打开拳擂台聊天页
	 */
	@Override
	public void openFightChat() {
		hideSoftInput();
		FightChatListActivity.startChatActivity(this, identify, conversationType, FightChatListActivity.class);
	}

	@Override
	protected void initChatViews() {
		super.initChatViews();
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(getLogTag(), "tips = " + getString(R.string.hint_chat_voice));
		}

		if (popupTextView != null) {
			// Posted so the text is set on a later pass of the message loop rather than during
			// view setup.
			popupTextView.post(this::setTipsText);
		}

		// Any nonzero viewMode turns fight mode on: 0 gives normal mode, while 1 or 2 both give
		// fight mode.
		voiceHelper.setFightMode(viewMode != 0);
		voiceHelper.setupTabs(this);

		initPresenters();
		// 列表底部留出底部标签栏高度的空白
		TextView zoomView = new TextView(this);
		zoomView.setBackgroundResource(R.color.bg_color);
		zoomView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		                                                      (int) getResources().getDimension(R.dimen.main_tab_view_height)));
		getMessageListView().addFooterView(zoomView);

		// chatView must be a ChatPresenter2 or this cast throws; onActionTriggered, startPresenter
		// and onStop rely on the same cast.
		ChatPresenter2 presenter = (ChatPresenter2) chatView;
		presenter.setAutoPlayAudio(AppSettings.isAutoPlay());

		updateSpeakerIcon(presenter);
	}

	private void setTipsText() {
		popupTextView.setText(getString(R.string.hint_chat_voice));
	}

	protected void updateSpeakerIcon(ChatPresenter2 presenter) {
		// The title bar shows the loudspeaker icon when auto-play is on and the closed-voice icon
		// when it is off.
		if (presenter.isAutoPlayAudio()) {
			titleBar.setRightImage(R.drawable.icon_top_loudspeaker);
		} else {
			titleBar.setRightImage(R.drawable.icon_top_voice_close);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void setScrollListener() {
		super.setScrollListener();
		ListView lvChatList = getChatListView();
		// With both flags true, image loading pauses while the list is dragged or flung; any
		// scroll state change, including the return to idle, also hides the voice panel.
		lvChatList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				voiceHelper.hide();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}


	@Override
	protected void onViewClicked(View v) {
		super.onViewClicked(v);
		int viewId = v.getId();

		// chatView toggles the voice panel through dismissTips, while giftView and voiceView both
		// open the same share dialog.
		if (viewId == R.id.chatView) {
			dismissTips(true);
		} else if (viewId == R.id.giftView) {
			onGiftClicked();
		} else if (viewId == R.id.voiceView) {
			showShareDialog();
		}
	}

	private void onGiftClicked() {
		showShareDialog();
	}

	public void dismissTips(boolean clicked) {
		// Only a real tap (clicked true) clears the tips flag in memory and settings. The tips
		// view is hidden and the panel toggled either way, and when the panel ends up shown the
		// list scrolls to the bottom after layout.
		if (clicked && MatchHints.showChatTips) {
			MatchHints.showChatTips = false;
			AppSettings.setShowChatTips(false);
		}
		if (tipsView != null) {
			tipsView.setVisibility(View.GONE);
		}
		voiceHelper.toggleVisibility();
		if (voiceHelper.isShown()) {
			getMessageListView().post(this::scrollToBottom);
		}
	}

	private void scrollToBottom() {
		ListView listView = getMessageListView();
		// Passing the adapter count aims at the end of the list; for example, with 10 messages it
		// selects position 10.
		listView.setSelection(getMessageAdapter().getCount());
	}

	private ShareDialog shareDialog;

	private void showShareDialog() {
		// Created once and reused; its share button opens shareMenu, which is also built once, so
		// buildSources runs only on the first share.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(this);
			shareDialog.setShareClickListener(v -> showShareMenu(v));
		}
		setPopupDialog(shareDialog);
		showPopupDialog();
	}

	private void showShareMenu(View v) {
		if (shareMenu == null) {
			shareMenu = new ShareDialog2(this, buildSources(), this);
		}
		shareMenu.reshow();
	}

	/**
	 * 设置 分享项
	 */
	private String[] buildSources() {
		// Always five slots. Slots 2 and 3 are set only when the WeiXin login check returns false,
		// and slot 4 only when the QQ login check returns false; otherwise they stay null.
		String[] sources = new String[5];
		sources[0] = "COPY_LINK";
		sources[1] = "REPORT";
		if (!ConfigManager.getInstance().isWeiXinLoginEnabled()) {
			sources[2] = "WXF";
			sources[3] = "WXT";
		}
		if (!ConfigManager.getInstance().isQQLoginEnabled()) {
			sources[4] = "QQ";
		}

		return sources;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shareMenu exists only if the share menu was opened, hence the null check.
		voiceHelper.onDestroy();
		if (shareMenu != null) {
			shareMenu.release();
		}
	}

	@Override
	public void onActionTriggered() {
		Voice voice = voiceHelper.getVoice();
		// Without a voice picked in the panel, a toast is shown and nothing else changes.
		if (voice == null) {
			ToastUtil.showToastMessage("请选择发送的语音");
			return;
		}
		voice.setNeedReply(needReply);

		buildOptions(R.color.pure_white);

		// Clearing the pick and re-enabling the panel before sending means the next send needs a
		// fresh pick.
		voiceHelper.setVoice(null);
		voiceHelper.setPanelEnabled(true);

		// Sending goes through chatController, which needs a presenter, so one is created first if
		// missing.
		startPresenter();

		chatController.sendVoice(voice, ((ChatPresenter2) chatView).isAutoPlayAudio(), 0L, identify, false);
	}


	protected void startPresenter() {
		// A new ChatPresenter is built only when none exists or the old one reports isInvalidate.
		// It is handed to chatController, which must be a ChatMessageSender, before start is
		// called.
		if (chatPresenter == null || chatPresenter.isInvalidate()) {
			ChatPresenter2 presenter = (ChatPresenter2) chatView;
			chatPresenter = new ChatPresenter(presenter, getIdentify(), conversationType);
			((ChatMessageSender) chatController).setPresenter(chatPresenter);
			chatPresenter.start();
		}
	}

	public void buildOptions(int colorId) {
		voiceHelper.setBackgroundColorId(colorId);
	}

	@Override
	public void showPanel(Context context, String url, VoicePlayerHelper.PlayerListener listener) {
		voiceHelper.showPanel(context, url, listener);
	}

	@Override
	public void showPanelTimed(Context context, String url, long seconds, VoicePlayerHelper.PlayerListener listener) {
		voiceHelper.showPanelTimed(context, url, seconds, listener);
	}

	@Override
	public void onPanelShown() {
		voiceHelper.onPanelShown();
	}

	@Override
	public void setPanelEnabled(boolean enabled) {
		voiceHelper.setPanelEnabled(enabled);
	}

	@Override
	public void onPanelHidden() {
		voiceHelper.onPanelHidden();
	}

	/**
	 * 拼装三方分享数据
	 *
	 * @param shareType 分享渠道
	 */
	@Override
	public ShareMsg createShareMsg(String shareType) {
		ShareMsg shareMsg = new ShareMsg();
		shareMsg.setIcon("drawable://2131230997");
		shareMsg.setUrl(ShareMsg.getThirdShareUrl());
		shareMsg.setTitle(ShareMsg.getThirdShareTitle());
		shareMsg.setContent(ShareMsg.getThirdShareDesc());
		// Only the share type varies per call; icon, url, title and content are the same for every
		// channel.
		shareMsg.setShareType(shareType);
		return shareMsg;
	}

	@Override
	public void onProgress(long progress) {

	}


	@Override
	public long getStartDelay() {
		return 0;
	}

	@Override
	public long getEndDelay() {
		return 0;
	}


	@Override
	public View getContentView() {
		return voiceHelper.getRootView();
	}

	@Override
	public VoiceTextPopup getSlidingHelper() {
		return voiceHelper.getVoiceHelper();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open voice panel; only a back press with the panel hidden leaves
		// the screen.
		if (voiceHelper.isShown()) {
			voiceHelper.toggleVisibility();
		} else
			super.onBackPressed();
	}


	@Override
	public void onRolesChanged(Role oldRole, Role newRole) {
	}


	@Override
	public void onTimeReset(long timeLeft) {
	}


	@Override
	public void releaseVoice() {
		voiceHelper.reloadCategories();
	}

	@Override
	public void refreshMessage(Message message) {
		ListView listView = getMessageListView();
		// Only rows currently on screen are scanned, so a message scrolled out of view is not
		// touched here.
		for (int i = 0; i < listView.getChildCount(); i++) {
			View item = listView.getChildAt(i);
			View contentView = item.findViewById(R.id.contentView);
			if (contentView != null) {
				Object tag = contentView.getTag();
				if (tag != null) {
					Message localMessage = (Message) tag;
					String tmpId = localMessage.getId();
					String messageId = message.getId();
					// TextUtils.equals compares the two ids and treats two null ids as equal.
					if (TextUtils.equals(tmpId, messageId)) {
						// The row's own tag must be a ViewHolder and the adapter a
						// ChatListAdapter. The first match toggles playback and ends the scan.
						ViewHolder holder = (ViewHolder) item.getTag();
						((ChatListAdapter) getMessageAdapter()).toggleVoicePlay(holder, localMessage);
						return;
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (voiceHelper != null) {
			voiceHelper.onPanelShown();
		}

		// The current auto-play state is saved every time the screen stops.
		AppSettings.bindKey(((ChatPresenter2) chatView).isAutoPlayAudio());
	}

	@Override
	public SelectedVoiceEntity getSelectedVoice() {
		return voiceHelper.getSelectedVoice();
	}

	@Override
	public void setSelectedVoice(SelectedVoiceEntity entity) {
		voiceHelper.setSelectedVoice(entity);
	}
}
