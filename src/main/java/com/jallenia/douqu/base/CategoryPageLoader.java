/*
 * Fetches category tabs and items from one URL with fixed parameters and reports the result to a
 * PageContract.View2. Each loadPage call starts one request through HttpRequestUtils. Cached
 * responses, network responses and errors are all reported to the same view, which is also passed
 * to the request call.
 */
package com.jallenia.douqu.base;

import api.endpoints.HttpRequestUtils;
import com.zallarix.ccplayer.base.CommonModelList2;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.store.models.CategoryModel;

import java.util.HashMap;

import okhttp3.Call;

public class CategoryPageLoader implements PageContract.Presenter {

    /**
     * Receives every outcome of a load and is also passed into the request helper.
     */
    protected PageContract.View2<CommonModelList2<CategoryModel, BaseUnificationItemModel>> presenterView;
    protected String requestUrl;

    /**
     * Sent with every request; the map reference is kept as given.
     */
    protected HashMap<String, String> requestParams;

    public CategoryPageLoader(PageContract.View2<CommonModelList2<CategoryModel, BaseUnificationItemModel>> pageView, String requestUrl, HashMap<String, String> requestParams) {
        presenterView = pageView;
        this.requestUrl = requestUrl;
        this.requestParams = requestParams;
    }

    @Override
    public void loadPage(int loadFrom) {
        HttpRequestUtils.getCategoryCommonList(presenterView, loadFrom, requestUrl, requestParams,
                new JsonCallback<LzyResponse<CommonModelList2<CategoryModel, BaseUnificationItemModel>>>() {

                    @Override
                    public void onError(LzyResponse<CommonModelList2<CategoryModel, BaseUnificationItemModel>> response,
                                        Call call, okhttp3.Response rawResponse, Exception exp) {
                        // On error, the view still gets response.getData() along with the text
                        // from getResponseDesc.
                        presenterView.onDataError(response.getData(), HttpRequestUtils.getResponseDesc(response), exp);
                    }

                    @Override
                    public void onCacheSuccess(LzyResponse<CommonModelList2<CategoryModel, BaseUnificationItemModel>> response, Call call) {
                        super.onCacheSuccess(response, call);
                        // Cached and network responses both report false for fromCache, so the
                        // view cannot tell them apart by that flag.
                        presenterView.onDataLoaded(response.getData(), false);
                    }

                    @Override
                    public void onSuccess(LzyResponse<CommonModelList2<CategoryModel, BaseUnificationItemModel>> response,
                                          Call call, okhttp3.Response rawResponse) {

                        presenterView.onDataLoaded(response.getData(), false);
                    }
                });
    }
}
