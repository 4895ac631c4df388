/*
 * Reuses the consume record screen with a different endpoint, getRecordList, and adds
 * pull-to-refresh. Each page of RecordModel entries is turned into the shared IRecord list and
 * handed to the inherited handleResult, so the reload, header and paging rules are those of
 * ConsumeRecordFragment.
 */
package com.jallenia.douqu.wallet;

import android.os.Bundle;

import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;

public class RecordFragment extends ConsumeRecordFragment {

    public static RecordFragment newInstance(TabViewPagerHelper.ICategory category) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);

        RecordFragment fragment = new RecordFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Runs after super.bindData, so it overrides the parent's setEnableRefresh(false).
        getRefreshView().setEnableRefresh(true);
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();

        // A pull sends type 1, the same code the tab binding uses.
        onPositionChanged(1);
    }

    @Override
    public void onPositionChanged(int type) {
        // Replaces the parent's fetch, so requestData, startLoad and bindCategory inherited from
        // the parent all call this endpoint.
        HttpRequestUtils.getRecordList(this, type, records.getOrderKey(), category.getCategoryType(),
                new JsonCallback<LzyResponse<CommonModelList<RecordModel>>>() {

                    @Override
                    public void onError(LzyResponse<CommonModelList<RecordModel>> response, Call call, Response rawResponse, Exception e) {
                        onLoadError(e);
                    }

                    @Override
                    public void onSuccess(LzyResponse<CommonModelList<RecordModel>> response, Call call, Response rawResponse) {
                        CommonModelList<IRecord> models = new CommonModelList<>();
                        models.setOrderKey(response.getData().getOrderKey());
                        models.setCount(response.getData().getCount());
                        models.setTotal(response.getData().getTotal());
                        models.getData().addAll(response.getData().getData());

                        handleResult(models, type);
                    }
                });
    }

}
