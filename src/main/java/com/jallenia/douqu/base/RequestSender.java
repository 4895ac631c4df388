/*
 * Sends a string request for a LinkModel through HttpRequestUtils and passes the list page given
 * at construction along with each request.
 */
package com.jallenia.douqu.base;

import api.endpoints.HttpRequestUtils;
import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

public class RequestSender<T extends Class> {
    private CommonModelList<T> dataList;
    private IBase.ListPage page;

    /**
     * Keeps the page for every later send call.
     */
    public RequestSender(IBase.ListPage page) {
        dataList = new CommonModelList<>();
        this.page = page;
    }

    public void send(T headerData, LinkModel linkModel) {
        HttpRequestUtils.requestString(page, linkModel,
                new JsonCallback<LzyResponse<String>>() {
                    @Override
                    public void onSuccess(LzyResponse<String> response, Call call, Response response2) {

                    }

                    @Override
                    public void onError(LzyResponse<String> response, Call call, Response response2, Exception e) {

                    }
                });
    }
}
