/*
 * Drives a single quiz question screen. Data pushed from the view model fills the hint, the
 * question text, the rewarded users and the option list, and the commit button sends the selected
 * option indices to the server. A matching reply locks the options, colours each wrong pick and
 * every right answer, and opens a result dialog. That dialog's next action, like the next-question
 * button, fetches another question by the view model's next key, stores it in the view model and
 * posts it on the event bus. Five seconds after setup a share hint pops over the share icon for
 * two seconds; onDestroy cancels those pending runnables and releases the share dialog.
 */
package com.jallenia.douqu.square.mvp.views;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.jallenia.douqu.arch.BaseEntity;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.NavBarUtil;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ShapeBackground;
import com.zallarix.widget.util.ToastUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseActivity;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.square.DetailWrapper;
import com.jallenia.douqu.square.mvp.entity.AnswerQuestionEntity;
import com.jallenia.douqu.square.mvp.entity.AnswerResultEntity;
import com.jallenia.douqu.square.mvp.entity.NextQuestionEntity;
import com.jallenia.douqu.square.mvp.presenters.AnswerQuestionViewModel;
import com.jallenia.douqu.store.views.RewardAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.endpoints.ApiUrls;
import api.endpoints.HttpRequestUtils;

import org.greenrobot.eventbus.EventBus;

public class AnswerQuestionView extends BaseViewDelegate<AnswerQuestionViewModel, AnswerQuestionEntity> implements ShareChannel {
	@BindView(R.id.scrollView)
	protected NestedScrollView mNestedScrollView;

	@BindView(R.id.contentView)
	protected View mContentView;

	@BindView(R.id.hintTextView)
	protected TextView mHintTextView;

	@BindView(R.id.questionTextView)
	protected TextView mQuestionTextView;

	@BindView(R.id.awardUsersRecyclerView)
	protected RecyclerView mAwardUsersRecyclerView;

	@BindView(R.id.questionTitleTextView)
	protected TextView mQuestionTitleTextView;

	@BindView(R.id.optionsRecyclerView)
	protected RecyclerView mOptionsRecyclerView;

	@BindView(R.id.commitTextView)
	protected TextView mCommitTextView;

	@BindView(R.id.nextQuestionTextView)
	protected TextView mNextQuestionTextView;

	@BindView(R.id.shareImageView)
	protected ImageView mShareImageView;

	/**
	 * Built on the first share and reused afterwards, so its channel list is fixed by the config
	 * values read at that first call; released in onDestroy.
	 */
	private ShareDialog2 shareHelper;
	/**
	 * Created lazily by showShareHint and reused for every later showing.
	 */
	private PopupWindow hintPopup;
	/**
	 * Only this value makes setCommitState restore the clickable yellow button; states 0 and 1
	 * both leave it greyed out and unclickable.
	 */
	private final static int STATE_COMMIT_ENABLED = 2;
	/**
	 * Set in createView and later cast to Activity, BaseActivity and WbShareCallback, so the
	 * inflating context has to be a hosting activity of all those types or the casts throw.
	 */
	private Context context4;

	@Override
	protected void onDataChanged(AnswerQuestionEntity data) {
		// bindEntity calls super.onDataChanged itself, so this override does not call it again.
		bindEntity(data);
	}

	@Override
	protected boolean needsViewModel() {
		return true;
	}

	@Override
	public View createView(Context context, ViewGroup viewGroup) {
		// Kept for the popup, adapters, result dialog and activity casts used after inflation.
		this.context4 = context;
		return View.inflate(context, R.layout.view_answer_question, viewGroup);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (shareHelper != null) {
			shareHelper.release();
		}
		if (mShareImageView != null) {
			// Removing both pending runnables stops the delayed hint from showing or hiding a
			// popup after the view is destroyed.
			mShareImageView.removeCallbacks(showHintRunnable);
			mShareImageView.removeCallbacks(hideHintRunnable);
		}
		if (hintPopup != null) {
			hintPopup.dismiss();
		}
	}

	private void dismissHintPopup() {
		if (context4 != null) {
			// While the activity is finishing the popup is left alone; a null context skips this
			// check and still dismisses.
			if (((Activity) context4).isFinishing()) {
				return;
			}
		}
		if (hintPopup != null) {
			hintPopup.dismiss();
		}
	}

	/**
	 * Held as fields so the same instances can be handed to removeCallbacks in onDestroy.
	 */
	private Runnable hideHintRunnable = () -> dismissHintPopup();

	private Runnable showHintRunnable = () -> showShareHint();

	@Override
	public void onInitView(LifecycleOwner lifecycleOwner, LinkModel linkModel, View view) {
		mContentView.setOnClickListener(this);

		AnswerQuestionViewModel viewModel = getViewModel();
		if (viewModel != null) {
			viewModel.onBindView(this, this.linkModel, 0);
		}

		//提交回答
		new ShapeBackground.ShapeBackgroundBuilder()
				.setStartColorRes(R.color.cl_fff000).setEndColorRes(R.color.cl_fff000)
				.setPressedColorRes(R.color.cl_fff000)
				.setCornerRadius(ScreenUtil.dpToPx(22f))
				.build()
				.applyPressedBackground(mCommitTextView);

		//下一题目
		new ShapeBackground.ShapeBackgroundBuilder()
				.setStartColorRes(R.color.pure_white).setEndColorRes(R.color.pure_white)
				.setPressedColorRes(R.color.pure_white)
				.build()
				.applyPressedBackground(mNextQuestionTextView);

		mNextQuestionTextView.setOnClickListener(this);
		mCommitTextView.setOnClickListener(this);

		mShareImageView.setOnClickListener(this);

		if (linkModel.isUseFragment()) {
			// In fragment use, bottom padding equal to the navigation bar height keeps the last
			// content from sitting under that bar.
			mNestedScrollView.setPadding(0, 0, 0, NavBarUtil.getNavBarHeight(context4));
		}

		// The first hint appears 5 s after setup; showHintAt then schedules its hiding 2 s after
		// it is shown.
		mShareImageView.postDelayed(showHintRunnable, 5 * 1000);
		adjustLayoutMargins();
	}

	// Scales margins and paddings relative to the longer side of the screen
	private void adjustLayoutMargins() {
		// All sizes derive from this base; for a 1920 px longer side it is about 1315.5, giving a
		// commit margin of 28, a question margin of 57, a question padding and award list margin
		// of 34 and an options margin of 43 px, each truncated by its int cast.
		float top3 = ScreenUtil.getMaxScreenSide() * 0.6851574F;

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCommitTextView
				.getLayoutParams();
		params.topMargin = (int) (top3 * 0.021881837F);

		params =
				(ViewGroup.MarginLayoutParams) mQuestionTextView.getLayoutParams();
		int top =
				(int)
						(top3 * 0.043763675F);
		params.topMargin =
				top;
		int
				padding = (int) (
				top3 * 0.026258206F);
		mQuestionTextView.setPadding(padding, padding, padding, padding);

		params = (ViewGroup.MarginLayoutParams) mAwardUsersRecyclerView.getLayoutParams();
		params.topMargin = padding;

		params = (ViewGroup.MarginLayoutParams) mOptionsRecyclerView.getLayoutParams();
		params.topMargin = (int) (top3 * 0.032822758F);

		// Reuses the options margin (43 in the example) for left, right and bottom padding and the
		// question margin (57) for the top.
		mContentView.setPadding(params.topMargin, top, params.topMargin, params.topMargin);
	}

	private void showShareHint() {
		if (mShareImageView == null) {
			return;
		}
		// Measured only when the popup is first built; on later calls it stays 0, so showHintAt
		// receives just the extra 20 dp.
		int measuredWidth = 0;
		if (hintPopup == null) {
			View hintView = View.inflate(context4, R.layout.popup_hint_share, null);
			TextView textView = (TextView) hintView.findViewById(R.id.textView);
			measuredWidth = (int) (textView.getPaint().measureText(textView.getText().toString()));
			hintPopup = new PopupWindow(hintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
					.LayoutParams.WRAP_CONTENT);
			hintPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			hintPopup.setAnimationStyle(R.style.popupWindowAnimation);
			// A background drawable is set so that touches outside can dismiss the popup.
			hintPopup
					.setBackgroundDrawable(new BitmapDrawable(context4.getResources(), (Bitmap) null));
			hintPopup.setFocusable(false);
			hintPopup.setOutsideTouchable(true);
			hintPopup.setContentView(hintView);
		}
		int width = ScreenUtil.dpToPx(20f);
		final int finalMeasuredWidth = measuredWidth + width;
		// Posting defers placement until the icon has been laid out, so getWidth in showHintAt
		// returns its laid-out width.
		mShareImageView.post(() -> showHintAt(finalMeasuredWidth));
	}

	private void showHintAt(int measuredWidth) {
		// For example, 200 px of text plus 60 px (20 dp at 3x density) against a 90 px icon gives
		// offsetX 170, so the popup is shifted 170 px left of the icon's left edge and raised 66
		// dp.
		int offsetX = measuredWidth - mShareImageView.getWidth();
		int offestY = -ScreenUtil.dpToPx(66f);
		// Dismissing first lets a repeated call show the popup again while it is already on
		// screen.
		hintPopup.dismiss();
		hintPopup.showAsDropDown(mShareImageView, -offsetX, offestY);
		mShareImageView.postDelayed(hideHintRunnable, 2 * 1000);
	}

	protected void bindEntity(AnswerQuestionEntity data) {
		// The base class is updated before the null check, so a null entity still reaches it but
		// leaves every widget unchanged.
		super.onDataChanged(data);
		if (data == null) {
			return;
		}
		mHintTextView.setText(data.getAwardTips());
		mQuestionTextView.setText(data.getQuestion());

		if (data.getAwardUsers() != null) {
			// A null user list leaves whatever award adapter is already set in place.
			RewardAdapter rewardAdapter = (RewardAdapter) mAwardUsersRecyclerView.getAdapter();
			if (rewardAdapter == null) {
				rewardAdapter =
						new RewardAdapter(context4, R.layout.item_view_award_user, data.getAwardUsers());
				mAwardUsersRecyclerView.setAdapter(rewardAdapter);
			} else {
				// A later reply (after the cached one) brings a new list of users.
				mAwardUsersRecyclerView.swapAdapter(new RewardAdapter(context4, R.layout.item_view_award_user, data.getAwardUsers()), false);
			}
		}

		AnswerAdapter answerAdapter = (AnswerAdapter) mOptionsRecyclerView.getAdapter();
		if (answerAdapter == null) {
			answerAdapter = new AnswerAdapter(context4, R.layout.item_view_question_2, data);
			mOptionsRecyclerView.setAdapter(answerAdapter);
		} else {
			// The adapter's own list is refilled in place and its question replaced, so the
			// existing adapter instance is kept across updates.
			List<OptionsEntity> optionList = answerAdapter.getData();
			optionList.clear();
			optionList.addAll(data.getOptionList());
			answerAdapter.setQuestion(data);
			answerAdapter.notifyDataSetChanged();
		}

		//已答过
		if (data.getHasAnswer() == 1) {
			mCommitTextView.setText(ResourceUtil.getString(R.string.already_answer));
			disableCommit();
		} else {
			// Any value other than 1 takes this branch and re-enables commit.
			mCommitTextView.setText(ResourceUtil.getString(R.string.commit_answer));
			setCommitState(STATE_COMMIT_ENABLED);
		}
	}

	@Override
	protected void onViewClicked(View v) {
		super.onViewClicked(v);

		switch (v.getId()) {
			case R.id.commitTextView:// 提交回答
				submitAnswer();
				break;
			case R.id.nextQuestionTextView:// 下一题
				loadNextQuestion();
				break;
			case R.id.shareImageView:
				onShareClicked();
				break;
		}
	}

	private void onShareClicked() {
		AnswerQuestionViewModel viewModel = getViewModel();
		if (viewModel == null) {
			return;
		}
		// The share message comes from the entity currently held in the view model's live data;
		// before the first data arrives a tap does nothing.
		AnswerQuestionEntity data = viewModel.getLiveData().getValue();
		if (data == null) {
			return;
		}
		share(data.getShare());
	}

	private void submitAnswer() {
		AnswerAdapter adapter = (AnswerAdapter) mOptionsRecyclerView.getAdapter();
		List<OptionsEntity> answers = adapter.getData();
		List<Integer> mOptionSelectedCache = new ArrayList<>();

		// Collects list positions, not ids, of options whose status is selected; these positions
		// are exactly what the server receives.
		for (int i = 0; i < answers.size(); i++) {
			if (answers.get(i).getStatus() == BaseEntity.STATUS_SELECTED) {
				mOptionSelectedCache.add(i);
			}
		}

		if (mOptionSelectedCache.isEmpty()) {
			ToastUtil.showToastMessage(ResourceUtil.getString(R.string.please_select_answer));
			return;
		}

		// State 0 calls the activity's confirm and greys out the button, so repeated taps are
		// ignored while the request runs.
		setCommitState(0);

		final LinkModel submitAnswerLinkModel = new LinkModel();
		// Copies the screen's params, including the id written by handleNextQuestion, onto a new
		// link model aimed at the answer endpoint.
		submitAnswerLinkModel.setParams(linkModel.getParams());
		submitAnswerLinkModel.setApi(ApiUrls.getQaAnswerUrl());

		JsonArray jsonArray = new JsonArray();
		for (int i = 0; i < mOptionSelectedCache.size(); i++) {
			jsonArray.add(mOptionSelectedCache.get(i));
		}

		JsonObject object = new JsonObject();
		// With the first and third options selected, the body becomes {"answer":[0,2]}.
		object.add("answer", jsonArray);

		HttpRequestUtils.submitAnswer(this, submitAnswerLinkModel, object.toString(),
				new JsonCallback<LzyResponse<AnswerResultEntity>>() {
					@Override
					public void onError(LzyResponse<AnswerResultEntity> response, okhttp3.Call call, okhttp3.Response
							response1, Exception e) {
						// A failed request restores the enabled button so the answer can be sent
						// again.
						setCommitState(STATE_COMMIT_ENABLED);

						ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
					}

					@Override
					public void onSuccess(LzyResponse<AnswerResultEntity> response, okhttp3.Call call, okhttp3.Response
							response1) {
						// A reply whose data id differs from the submit link model's id is dropped
						// without touching the view.
						if (submitAnswerLinkModel.getId() != response.getData().getId()) {
							return;
						}

						handleAnswerResult(response.getData(), response.getDesc(), mOptionSelectedCache);
					}
				});
	}

	private void handleAnswerResult(AnswerResultEntity data, String desc, List<Integer>
			mOptionSelectedCache) {
		AnswerAdapter adapter = (AnswerAdapter) mOptionsRecyclerView.getAdapter();
		List<OptionsEntity> answers = adapter.getData();
		// Every option is disabled first, whether or not the answer turns out right.
		for (int i = 0; i < answers.size(); i++) {
			answers.get(i).setDisable(true);
		}

		setCommitState(1);//提交成功，不能再次点击提交
		int[] rightAnswerList = data.getAnswer();
		boolean isRightAnswer = true;
		// Each selected index missing from the server's right list is marked as an error and makes
		// the whole answer wrong; picks [0,2] against right [2] mark option 0 wrong and set the
		// result to false.
		for (int i = 0; i < mOptionSelectedCache.size(); i++) {
			boolean exist = false;
			for (int right : rightAnswerList) {
				if (right == mOptionSelectedCache.get(i)) {
					exist = true;
				}
			}
			if (!exist) {
				OptionsEntity answerOptionEntity = answers.get(mOptionSelectedCache.get(i));
				answerOptionEntity.setStatus(OptionsEntity.STATUS_ERROR);
				isRightAnswer = false;
			}
		}

		// Right answers are marked afterwards, so a right pick ends as right, and indices beyond
		// the list are skipped; in the example option 2 becomes right.
		for (int i : rightAnswerList) {
			if (i < answers.size()) {
				answers.get(i).setStatus(OptionsEntity.STATUS_RIGHT);
			}
		}
		adapter.notifyDataSetChanged();
		mCommitTextView.setText(ResourceUtil.getString(R.string.already_answer));

		//弹出结果
		showResultDialog(data, desc, isRightAnswer);
	}

	private void showResultDialog(AnswerResultEntity data, String desc, boolean isRightAnswer) {
		// The dialog is handed to the activity to show, and its next button leads back into
		// loadNextQuestion.
		AnswerResultDialog answerResultDialog = new AnswerResultDialog(context4, R.layout.dialog_answer_result);
		answerResultDialog.bindResult(data, desc, isRightAnswer, this::onResultNextClick);
		BaseActivity activity = (BaseActivity) context4;
		activity.attachDialog(answerResultDialog);
		activity.showCurrentDialog();
	}

	private void onResultNextClick(View view) {
		loadNextQuestion();
	}

	private void setCommitState(int state) {
		BaseActivity activity = (BaseActivity) context4;
		// State 0 calls the activity's confirm and any other state calls its hide; the button look
		// and clickability are then set separately below.
		if (state == 0) {
			activity.confirm();
		} else {
			activity.hide();
		}
		if (state == STATE_COMMIT_ENABLED) {
			mCommitTextView.setClickable(true);
			new ShapeBackground.ShapeBackgroundBuilder()
					.setStartColorRes(R.color.cl_fff000).setEndColorRes(R.color.cl_fff000)
					.setPressedColorRes(R.color.cl_fff000)
					.setCornerRadius(ScreenUtil.dpToPx(22f))
					.build()
					.applyPressedBackground(mCommitTextView);
		} else {
			disableCommit();
		}
	}

	private void disableCommit() {
		mCommitTextView.setClickable(false);

		new ShapeBackground.ShapeBackgroundBuilder()
				.setStartColorRes(R.color.cl_ee).setEndColorRes(R.color.cl_ee)
				.setPressedColorRes(R.color.cl_ee)
				.setCornerRadius(ScreenUtil.dpToPx(22f))
				.build()
				.applyPressedBackground(mCommitTextView);
	}

	private void loadNextQuestion() {
		AnswerQuestionViewModel viewModel = getViewModel();
		// Without a view model, or with an empty next key, the tap does nothing.
		String nextQaKey = "";
		if (viewModel != null) {
			nextQaKey = viewModel.getNextQaKey();
		}
		if (TextUtils.isEmpty(nextQaKey)) {
			return;
		}

		HttpRequestUtils.getNextQuestion(this, nextQaKey, new JsonCallback<LzyResponse<NextQuestionEntity>>() {
			@Override
			public void onError(LzyResponse<NextQuestionEntity> response, okhttp3.Call call, okhttp3.Response response1,
			                    Exception e) {
				ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
			}

			@Override
			public void onSuccess(LzyResponse<NextQuestionEntity> response, okhttp3.Call call, okhttp3.Response
					response1) {
				handleNextQuestion(response);
			}
		});
	}

	private void handleNextQuestion(LzyResponse<NextQuestionEntity> response) {
		NextQuestionEntity data = response.getData();
		// A reply lacking the detail model, the question, or the question's own next key ends the
		// run: its description is toasted and the next button is hidden.
		if (data.getVoiceTrendsDetailModel() == null || data.getQuestion() == null || TextUtils.isEmpty
				(data.getQuestion().getNextQaKey())) {
			ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
			mNextQuestionTextView.setVisibility(View.GONE);
			return;
		}

		AnswerQuestionViewModel viewModel = getViewModel();
		if (viewModel != null) {
			// Option titles are filled before the question is stored in the view model.
			viewModel.fillOptionTitles(data.getQuestion().getOptionList());
			viewModel.setData(data.getQuestion());
		}

		HashMap<String, String> params = linkModel.getParams();
		if (params == null) {
			params = new HashMap<>(1);
			linkModel.setParams(params);
		}
		// Writing the new question id into the screen's params means the next submitAnswer copies
		// it into its request; a missing map is created first.
		params.put("id", String.valueOf(data.getQuestion().getId()));
		data.getVoiceTrendsDetailModel().setAnswerQuestionEntity(data.getQuestion());
		// The detail model carries the new question when it is posted on the event bus.
		EventBus.getDefault().post(DetailWrapper.of(data.getVoiceTrendsDetailModel()));
	}

	@Override
	public boolean share(ShareMsg shareMsg) {
		// Slots 2 and 3 are filled only when isWeiXinLoginEnabled returns false and slot 4 only
		// when isQQLoginEnabled returns false; unfilled slots stay null.
		String[] channelList = new String[5];
		channelList[0] = "COPY_LINK";
		channelList[1] = "REPORT";
		if (!ConfigManager.getInstance().isWeiXinLoginEnabled()) {
			channelList[2] = "WXF";
			channelList[3] = "WXT";
		}
		if (!ConfigManager.getInstance().isQQLoginEnabled()) {
			channelList[4] = "QQ";
		}

		if (shareHelper == null) {
			shareHelper = new ShareDialog2((BaseActivity) context4, channelList);
		}

		// The provider is replaced on every call, so the chosen channel is written into this
		// call's message when a channel is picked.
		shareHelper.setProvider(channel -> withShareType(shareMsg, channel));
		shareHelper.reshow();
		return true;
	}

	private static ShareMsg withShareType(ShareMsg sm, String channel) {
		// Mutates and returns the same message object instead of building a new one.
		sm.setShareType(channel);
		return sm;
	}

	@Override
	public void onResultReceived(int requestCode, int resultCode, Intent data) {
		if (shareHelper != null) {
			// Activity results are forwarded only once a share dialog exists.
			shareHelper.dispatchActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onWeiboResult(Intent data, WbShareCallback callback) {
		if (shareHelper != null) {
			shareHelper.dispatchWeiboResult(data, callback);
		}
	}

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		// Each incoming intent is offered to the share dialog as a Weibo result, with the hosting
		// context cast to the callback.
		onWeiboResult(intent, (WbShareCallback) context4);
	}

}
