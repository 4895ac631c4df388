/*
 * Shows voice package rows in a recycler adapter whose behaviour is chosen by one of three mode
 * strings fixed at construction. onViewHolderCreated styles the right button once per holder
 * according to the mode. convert fills the title, subtitle, icon and button text for each row and
 * wires its clicks. Tapping the row always opens the detail screen. The right button opens details
 * in user mode, removes the row and cancels its download in download mode, or checks the account
 * balance and starts a download in store mode.
 */
package com.jallenia.douqu.store.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.SearchTextView;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.VoicePackageStateBinder;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.widgets.StateTextView;

import app2.AppContext;
import adapter.BaseRecyclerAdapter;
import app.itemview.ViewHelper;

import java.util.List;

public class VoicePackageAdapter extends BaseRecyclerAdapter<VoicePackageModel> {

	public static final String MODE_DOWNLOAD = "download";
	public static final String MODE_STORE = "store"; // 商店逻辑
	public static final String MODE_USER = "user"; // 用户语音包
	private String mode;

	/**
	 * Set once any row is removed in download mode and never reset, so isRemoved reports whether
	 * the list changed.
	 */
	private boolean removed = false;

	public VoicePackageAdapter(Context context, List<VoicePackageModel> data, String mode) {
		super(context, R.layout.item_view_common, data);
		this.mode = mode;
	}

	public boolean isRemoved() {
		return removed;
	}

	private Context getActivityContext() {
		return mContext;
	}

	@Override
	public void onViewHolderCreated(ViewHelper h, View view) {
		super.onViewHolderCreated(h, view);
		StateTextView rightBtn = (StateTextView) h.getView(R.id.rightView);
		rightBtn.setEndBg(R.drawable.bg_show_);


		// Download mode uses grey text on the same background as the end state; the other modes
		// use the selector background and the send colour.
		if (TextUtils.equals(mode, MODE_DOWNLOAD)) {
			rightBtn.setNormalTextColor(ContextCompat.getColor(getActivityContext(), R.color.cl_99));
			rightBtn.setNormalBg(R.drawable.bg_show_);
		} else {
			rightBtn.setNormalBg(R.drawable.selector_bg_show);
			rightBtn.setNormalTextColor(ContextCompat.getColor(getActivityContext(), R.color.chat_send_color));
		}
		rightBtn.setEndColor(ContextCompat.getColor(getActivityContext(), R.color.cl_cc));
		rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(12.0F));
	}

	@Override
	protected void convert(ViewHelper h, final VoicePackageModel voicePackageModel, final int position) {
		SearchTextView titleTextView = (SearchTextView) h.getView(R.id.titleTextView);
		titleTextView.setTextAndKey(voicePackageModel.getTitle(), "");
		// The subtitle is made visible explicitly because a recycled holder may have been hidden
		// for an earlier row with no subtitle.
		if (TextUtils.isEmpty(voicePackageModel.getSubTitle())) {
			h.setVisible(R.id.subTitleTextView, false);
		} else {
			SearchTextView subTitleTextView = (SearchTextView) h.getView(R.id.subTitleTextView);
			subTitleTextView.setVisibility(View.VISIBLE);
			subTitleTextView.setTextAndKey(voicePackageModel.getSubTitle(), "");
		}

		ScaleImageView imageView = (ScaleImageView) h.getView(R.id.imageView);
		StateTextView rightBtn = (StateTextView) h.getView(R.id.rightView);

		updateButtonText(rightBtn, voicePackageModel);

		// The same 50 dp pixel width selects the sized image URL and sets the displayed size.
		int width = ScreenUtil.dpToPx(50.0F);
		PicUrl url = voicePackageModel.getIconPicUrl();
		String finalUrl = url.getUrlBySize(width, ImageUrlBuilder.PicType.HEADER);

		ImageUrlBuilder.display(imageView, url, finalUrl, R.drawable.img_default, width, width);

		rightBtn.setOnClickListener(v -> onRightViewClick(voicePackageModel, rightBtn, v));
		View itemView = h.getItemView();
		itemView.setOnClickListener(v -> openDetail(voicePackageModel, v));
		// The model is also stored as the row view's tag so it can be read back from the view.
		itemView.setTag(R.id.view_tag, voicePackageModel);
	}

	private void onRightViewClick(VoicePackageModel model, StateTextView view, View v) {
		onAction(model, view);
	}

	private void openDetail(VoicePackageModel model, View view) {
		VoicePackageDetailActivity.launch(getActivityContext(), model);
	}

	private void onAction(VoicePackageModel model, StateTextView textView) {
		switch (mode) {
			case MODE_USER:
				VoicePackageDetailActivity.launch(getActivityContext(), model);
				break;
			case MODE_DOWNLOAD:
				// 移除
				getData().remove(model);
				notifyDataSetChanged();
				removed = true;
				MatchManager.getInstance().cancelVoicePackDownload(getActivityContext(), model);
				break;
			case MODE_STORE:
				// 下载，判断货币
				Account account = AppContext.getInstance().getAccount();
				// Free packages download directly. Coin packages need account money at least the
				// price, and any other type needs account score at least the package score. A
				// shortfall only shows a toast, e.g. money 5 against price 10 blocks the download.
				if (model.getDownloadTypeId() == VoicePackageModel.TYPE_DOWNLOAD) {
					startDownload(model, textView);
				} else if (model.getDownloadTypeId() == VoicePackageModel.TYPE_MONEY) {
					// 金币下载
					if (account.getMoney() < model.getPrice()) {
						ToastUtil.showToastMessage("钱不够, 无法下载，请充值");
					} else {
						startDownload(model, textView);
					}
				} else {
					// 积分下载
					if (account.getScore() < model.getScore()) {
						ToastUtil.showToastMessage("斗气值不够, 无法下载，请充值");
					} else {
						startDownload(model, textView);
					}
				}
				break;
		}
	}

	private void startDownload(VoicePackageModel model, StateTextView textView) {
		// The status is set to loading and the button redrawn before the download call, so the
		// button shows progress at once.
		model.setStatus(VoicePackageModel.DOWNLOAD_LOADING);
		updateButtonText(textView, model);
		MatchManager.getInstance().downloadVoicePackage(getActivityContext(), textView, model);
	}

	private void updateButtonText(StateTextView rightBtn, VoicePackageModel voicePackageModel) {
		// A mode outside the three constants leaves the button text unchanged; store mode
		// delegates the text to VoicePackageStateBinder.
		switch (mode) {
			case MODE_DOWNLOAD:
				rightBtn.setText("移除");
				break;
			case MODE_STORE:
				VoicePackageStateBinder.bind(rightBtn, voicePackageModel);
				break;
			case MODE_USER:
				rightBtn.setText("去看看");
				break;
		}
	}
}
