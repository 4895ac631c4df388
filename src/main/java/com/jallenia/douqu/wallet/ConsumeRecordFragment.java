/*
 * Shows a paged list of consumption records for one tab category, fetched from the server and
 * drawn by ConsumeRecordAdapter. The category comes from the arguments set by newInstance and is
 * read in onCreate. bindData builds the adapter over the records list, and each fetch in
 * onPositionChanged sends the stored order key with a type code, then passes the page to
 * handleResult. handleResult replaces or extends the list, keeps a header placeholder first when
 * getHeaderLayout is positive, and tells a WalletCallback host that records changed. Subclasses
 * change the endpoint or the header by overriding onPositionChanged and getHeaderLayout.
 */
package com.jallenia.douqu.wallet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.R;
import com.jallenia.douqu.base.RefreshListFragment;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;

/**
 * @description: 消费记录页面
 */
public class ConsumeRecordFragment extends RefreshListFragment<IRecord> implements TabViewPagerHelper.TabFragment {

    public static ConsumeRecordFragment newInstance(TabViewPagerHelper.ICategory category) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);

        ConsumeRecordFragment fragment = new ConsumeRecordFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    protected TabViewPagerHelper.ICategory category;
    /**
     * Holds every page fetched so far; its order key is the cursor sent with the next request.
     */
    protected CommonModelList<IRecord> records = new CommonModelList<>();
    protected WalletCallback listener;
    protected ConsumeRecordModel placeholderRecord;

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

    /**
     * Zero means no header row. A subclass that returns a layout id makes the adapter register its
     * header binder and makes reloads put the placeholder back.
     */
    protected int getHeaderLayout() {
        return 0;
    }

    @Override
    protected void bindData() {
        ConsumeRecordAdapter adapter = new ConsumeRecordAdapter(getContext(), records.getData(), getHeaderLayout());
        setAdapter(adapter);
        super.bindData();
        // Pull-to-refresh is off for this list; RecordFragment turns it back on after calling this
        // method.
        getRefreshView().setEnableRefresh(false);
    }

    @Override
    public void requestData() {
        super.requestData();

        // Type 0 is sent for the initial request, startLoad sends 2 and tab binding sends 1;
        // isReloadType decides which of them replace the list.
        onPositionChanged(0);
    }

    @Override
    protected void startLoad() {
        super.startLoad();

        onPositionChanged(2);
    }

    @Override
    public void onPositionChanged(int type) {
        // category is read without a null check, so the fragment must be created through
        // newInstance with a category.
        HttpRequestUtils.getConsumeRecordList(this, type, records.getOrderKey(), category.getCategoryType(),
                new JsonCallback<LzyResponse<CommonModelList<ConsumeRecordModel>>>() {

                    @Override
                    public void onError(LzyResponse<CommonModelList<ConsumeRecordModel>> response, Call call, Response rawResponse, Exception e) {
                        onLoadError(e);
                    }

                    @Override
                    public void onSuccess(LzyResponse<CommonModelList<ConsumeRecordModel>> response, Call call, Response rawResponse) {
                        // Copies the page into an IRecord-typed list, so handleResult, which
                        // subclasses share, takes one type whatever model the endpoint returns.
                        CommonModelList<IRecord> models = new CommonModelList<>();
                        models.setOrderKey(response.getData().getOrderKey());
                        models.setCount(response.getData().getCount());
                        models.setTotal(response.getData().getTotal());
                        models.getData().addAll(response.getData().getData());

                        handleResult(models, type);
                    }
                });
    }

    protected void handleResult(CommonModelList<IRecord> models, int type) {
        // On a reload the list is emptied first and the placeholder is added back, so it stays at
        // index 0 ahead of the new page.
        if (BaseXListViewActivity.isReloadType(type)) {
            this.records.getData().clear();
            if (getHeaderLayout() > 0) {
                addPlaceholderRecord();
            }
        }

        this.records.setOrderKey(models.getOrderKey());
        this.records.getData().addAll(models.getData());
        // Paging stays on only while the server returns a non-empty order key; a null or empty key
        // marks the last page.
        super.setLoading(!TextUtils.isEmpty(this.records.getOrderKey()));

        if (listener != null) {
            listener.onRecordsUpdated();
        }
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
        // Only this four-argument variant fetches, using type 1, and only when canShowEmpty allows
        // it.
        if (canShowEmpty(isCurrentCategory)) {
            onPositionChanged(1);
        }
    }

    @Override
    public TabViewPagerHelper.ICategory getCategory() {
        return category;
    }

    // Header row shown by the adapter's header delegate
    protected void addPlaceholderRecord() {
        // One placeholder instance, with id -1, is created lazily and reused after every reload.
        if (placeholderRecord == null) {
            placeholderRecord = new ConsumeRecordModel();
            placeholderRecord.setId(-1);
        }
        records.getData().add(placeholderRecord);
    }

}
