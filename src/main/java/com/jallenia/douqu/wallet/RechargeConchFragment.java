/*
 * Shows recharge packages fetched page by page, with a withdraw footer kept as the last entry, and
 * hands package rows to RechargePresenter from onBindItem. The presenter reports back through the
 * RechargeView methods, and a success is forwarded to a WalletCallback host. The records list
 * holds both the server entries and the footer model. Every fetch inserts new entries just before
 * the footer, and a reload clears the list and adds the footer back first.
 */
package com.jallenia.douqu.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.base.RefreshListFragment;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;
import recharge.RechargePresenter;
import recharge.RechargeView;

/**
 * @description: 充值海螺页面
 */
public class RechargeConchFragment extends RefreshListFragment<RechargeConchModel> implements TabViewPagerHelper.TabFragment, RechargeView {

    public static RechargeConchFragment newInstance(TabViewPagerHelper.ICategory category) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);

        RechargeConchFragment fragment = new RechargeConchFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private TabViewPagerHelper.ICategory category;
    private WalletCallback listener;

    /**
     * Built with this fragment as its RechargeView, so onRechargeSuccess and onRechargeFailed are
     * its callbacks; its dialog helper comes from the host activity.
     */
    private RechargePresenter presenter = new RechargePresenter(this);
    private RechargeConchModel footerModel;
    private CommonModelList<RechargeConchModel> records = new CommonModelList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_new_refresh_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            category = (TabViewPagerHelper.ICategory) bundle.getSerializable("category");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof WalletCallback) {
            listener = (WalletCallback) context;
        }
    }

    @Override
    protected void bindData() {
        // The footer is added before the adapter is built, so the first render already ends with
        // it, and later inserts rely on it being last.
        addFooter();
        RechargeConchAdapter adapter = new RechargeConchAdapter(getContext(), records.getData());
        setAdapter(adapter);
        super.bindData();
        getRefreshView().setEnableRefresh(false);
    }

    private void addFooter() {
        // One footer instance is created lazily and reused after each reload.
        if (footerModel == null) {
            footerModel = new RechargeConchModel();
            footerModel.setNo("footer");
        }
        records.getData().add(footerModel);
    }

    @Override
    public void requestData() {
        super.requestData();

        onPositionChanged(0);
    }

    @Override
    protected void startLoad() {
        super.startLoad();

        onPositionChanged(2);
    }

    @Override
    public void onPositionChanged(int type) {
        // No category is sent: this request depends only on the type code and the order key
        // cursor.
        HttpRequestUtils.getRechargeRecords(this, type, records.getOrderKey(),
                new JsonCallback<LzyResponse<CommonModelList<RechargeConchModel>>>() {

                    @Override
                    public void onError(LzyResponse<CommonModelList<RechargeConchModel>> response, Call call, Response rawResponse, Exception e) {
                        onLoadError(e);
                    }

                    @Override
                    public void onSuccess(LzyResponse<CommonModelList<RechargeConchModel>> response, Call call, Response rawResponse) {
                        if (BaseXListViewActivity.isReloadType(type)) {
                            records.getData().clear();
                            addFooter();
                        }

                        records.setOrderKey(response.getData().getOrderKey());
                        // new items go in front of the footer
                        int position = records.getData().size() > 0 ? records.getData().size() - 1 : 0;
                        // With [a, b, footer] the size is 3, so the page is inserted at index 2
                        // and the footer stays last; an empty list takes the page at index 0.
                        records.getData().addAll(position, response.getData().getData());
                        // As in the consume list, paging continues only while the order key is
                        // non-empty.
                        setLoading(!TextUtils.isEmpty(records.getOrderKey()));

                        if (listener != null) {
                            listener.onRecordsUpdated();
                        }
                    }
                });
    }

    @Override
    public void setUserVisible(boolean userVisible) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void bindCategory(int position, TabViewPagerHelper.ICategory category, boolean isCurrentCategory) {

    }

    @Override
    public void bindCategory(int position, TabViewPagerHelper.ICategory category, boolean isCurrentCategory, boolean isToRight) {
        // The tab fetch uses type 1, as in ConsumeRecordFragment.
        if (canShowEmpty(isCurrentCategory)) {
            onPositionChanged(1);
        }
    }

    @Override
    public TabViewPagerHelper.ICategory getCategory() {
        return category;
    }

    @Override
    protected void onBindItem(View item, RecyclerView.ViewHolder holder, @NonNull RechargeConchModel model, int position) {
        super.onBindItem(item, holder, model, position);

        // The footer entry returns early, so only package rows reach the presenter.
        if (TextUtils.equals(model.getNo(), "footer")) {
            return;
        }
        // getActivity is cast to BaseActivity, so the host must be one and must be attached when
        // this runs.
        presenter.recharge((BaseActivity) getActivity(), model);
    }

    @Override
    public void onRechargeSuccess() {
        // A successful recharge reaches the host through onWithdrawClicked; with no WalletCallback
        // host it is dropped.
        if (listener != null) {
            listener.onWithdrawClicked();
        }
    }

    @Override
    public void onRechargeFailed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.setDialogHelper((DialogHelper) getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must implement DialogHelper, or this cast throws ClassCastException.
        presenter.setDialogHelper((DialogHelper) getActivity());
    }

}
