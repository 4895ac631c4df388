/*
 * Pages through a love list. Each successful response is appended to one CommonModelList kept for
 * the view model's lifetime. The order key the response returns is saved on that list and in the
 * request model's params, which the same model carries into later getLoveList calls. Errors are
 * ignored.
 */
package com.jallenia.douqu.square.mvp.presenters;

import api.endpoints.HttpRequestUtils;

import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.BaseViewModel;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.square.mvp.entity.LoveEntity;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class LoveViewModel extends BaseViewModel<CommonModelList<LoveEntity>> {

    private CommonModelList<LoveEntity> items;

    public LoveViewModel() {
        items = new CommonModelList<>();
    }

    @Override
    public void onBindView(BaseViewDelegate baseViewDelegate, LinkModel<ICommon.IBaseEntity> model, int position) {
        HttpRequestUtils.getLoveList(baseViewDelegate, model, new JsonCallback<LzyResponse<CommonModelList<LoveEntity>>>() {
            @Override
            public void onSuccess(LzyResponse<CommonModelList<LoveEntity>> booleanLzyResponse, Call call, Response response) {
                CommonModelList<LoveEntity> responseData = booleanLzyResponse.getData();
                // The params map is created on first use, so the order key can be stored even when
                // the model arrived without params.
                HashMap params = model.getParams();
                if (params == null) {
                    params = new HashMap();
                    model.setParams(params);
                }
                params.put("orderkey", responseData.getOrderKey());
                items.setOrderKey(responseData.getOrderKey());
                items.addAll(responseData.getData());
                // The same list instance is set each time, now holding every page loaded so far.
                liveData.setValue(items);
            }

            @Override
            public void onError(LzyResponse<CommonModelList<LoveEntity>> lzyResponse, Call call, Response response, Exception e) {

            }
        });
    }


}
