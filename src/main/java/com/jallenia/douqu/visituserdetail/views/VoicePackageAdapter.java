/*
 * List adapter for voice packages whose right-hand button works in one of three modes set by type:
 * user, store or download. Each row shows a title, an optional subtitle, a 50dp icon and the
 * button, and tapping the row opens the package's detail screen. In download mode the button
 * removes the row, cancels that package's download and sets the removed flag. In store mode the
 * button checks the package's charge type against the account's money or score before starting a
 * download through MatchManager. Button text and state are refreshed by updateRightButton on bind
 * and when a download starts.
 */
package com.jallenia.douqu.visituserdetail.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import app2.AppContext;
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
import com.jallenia.douqu.store.views.VoicePackageDetailActivity;
import com.jallenia.douqu.widgets.StateTextView;

import java.util.List;

import adapter.CommonAdapter;
import adapter.ViewHolder;

public class VoicePackageAdapter extends CommonAdapter<VoicePackageModel> {


    public static final String TYPE_USER = "user";
    public static final String TYPE_STORE = "store";
    public static final String TYPE_DOWNLOAD = "download";

    /**
     * Used as a switch key, so it must be non-null. Any value other than the three constants
     * leaves the button text unset and its click doing nothing.
     */
    private String type;


    /**
     * Becomes true after the first removal in download mode and is never reset in this adapter.
     */
    private boolean removed = false;

    public boolean isRemoved() {
        return removed;
    }

    public VoicePackageAdapter(Context context, List<VoicePackageModel> data, String type) {
        super(context, R.layout.item_view_common, data);
        this.type = type;
    }


    @Override
    public Context getContext() {
        return context;
    }


    /**
     * Download mode gets grey text on a fixed background; the other modes get a selector
     * background with the accent colour. The end-state background, colour and 12dp text size apply
     * in every mode.
     */
    @Override
    public void adjustItemLayout(ViewHolder viewHolder, View view) {
        super.adjustItemLayout(viewHolder, view);
        StateTextView rightView = viewHolder.getView(R.id.rightView);
        rightView.setEndBg(R.drawable.bg_show_);
        if (TextUtils.equals(type, TYPE_DOWNLOAD)) {
            rightView.setNormalTextColor(ContextCompat.getColor(getContext(), R.color.cl_99));
            rightView.setNormalBg(R.drawable.bg_show_);
        } else {
            rightView.setNormalBg(R.drawable.selector_bg_show);
            rightView.setNormalTextColor(ContextCompat.getColor(getContext(), R.color.chat_send_color));
        }
        rightView.setEndColor(ContextCompat.getColor(getContext(), R.color.cl_cc));
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(12.0F));
    }

    @Override
    protected void convert(ViewHolder holder, final VoicePackageModel dataModel, int position) {
        SearchTextView titleView = holder.getView(R.id.titleTextView);
        titleView.setTextAndKey(dataModel.getTitle(), "");

        // The subtitle is made visible again when present, because a recycled row may have hidden
        // it.
        if (TextUtils.isEmpty(dataModel.getSubTitle())) {
            holder.setVisibility(R.id.subTitleTextView, View.GONE);
        } else {
            SearchTextView subTitleView = holder.getView(R.id.subTitleTextView);
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setTextAndKey(dataModel.getSubTitle(),"") ;
        }

        ScaleImageView imageView = holder.getView(R.id.imageView);
        StateTextView rightView = holder.getView(R.id.rightView);
        updateRightButton(rightView, dataModel);

        // The icon is requested and drawn as a 50dp square.
        int size = ScreenUtil.dpToPx(50.0F);
        PicUrl picUrl = dataModel.getIconPicUrl();
        ImageUrlBuilder.display(imageView, picUrl, picUrl.getUrlBySize(size, ImageUrlBuilder.PicType.HEADER), R.drawable.img_default, size, size);


        // Listeners are set on every bind so that each closure refers to the model currently shown
        // in the recycled row.
        rightView.setOnClickListener(view -> onRightClick(dataModel, rightView, view));
        View itemView = holder.getConvertView();
        itemView.setOnClickListener(view -> openDetail(dataModel, view));
        itemView.setTag(R.id.view_tag, dataModel);
    }


    private void onRightClick(VoicePackageModel dataModel, StateTextView rightView, View view) {
        handleRightAction(dataModel, rightView);
    }


    private void openDetail(VoicePackageModel dataModel, View view) {
        VoicePackageDetailActivity.launch(getContext(), dataModel);
    }


    /**
     * Download mode removes the row, refreshes the list and cancels the download. User mode opens
     * the detail screen, the same as a row tap. Store mode downloads free packages at once, checks
     * money against price for paid ones, and checks score for every other type. For example, money
     * 10 against price 12 only shows the top-up toast.
     */
    private void handleRightAction(VoicePackageModel dataModel, StateTextView rightView) {
        switch (type) {
            case TYPE_DOWNLOAD:
                getItems().remove(dataModel);
                this.notifyDataSetChanged();
                //移除后手动把移除状态放到 vp 状态中
                removed = true;
                MatchManager.getInstance().cancelVoicePackDownload(getContext(), dataModel);
                break;
            case TYPE_USER:
                VoicePackageDetailActivity.launch(getContext(), dataModel);
                break;
            case TYPE_STORE:
                Account account = AppContext.getInstance().getAccount();

                if (dataModel.getDownloadTypeId() == VoicePackageModel.TYPE_DOWNLOAD) {
                    startDownload(dataModel, rightView);
                } else if (dataModel.getDownloadTypeId() == VoicePackageModel.TYPE_MONEY) {
                    if (account.getMoney() >= dataModel.getPrice()) {
                        startDownload(dataModel, rightView);
                    } else {
                        ToastUtil.showToastMessage("钱不够, 无法下载，请充值");
                    }
                } else {
                    if (account.getScore() >= dataModel.getScore()) {
                        startDownload(dataModel, rightView);
                    } else {
                        ToastUtil.showToastMessage("斗气值不够, 无法下载，请充值");
                    }
                }
                break;

        }
    }

    private void startDownload(VoicePackageModel dataModel, StateTextView rightView) {
        // Marks the model as loading and redraws the button before the download starts, so the row
        // shows progress immediately.
        dataModel.setStatus(VoicePackageModel.DOWNLOAD_LOADING);
        updateRightButton(rightView, dataModel);
        MatchManager.getInstance().downloadVoicePackage(getContext(), rightView, dataModel);
    }

    /**
     * Download and user modes show fixed text; store mode lets VoicePackageStateBinder set the
     * button from the model's state.
     */
    private void updateRightButton(StateTextView rightView, VoicePackageModel dataModel) {
        switch (type) {
            case TYPE_DOWNLOAD:
                rightView.setText("移除");
                break;
            case TYPE_USER:
                rightView.setText("去看看");
                break;
            case TYPE_STORE:
                VoicePackageStateBinder.bind(rightView, dataModel);
                break;
        }

    }
}
