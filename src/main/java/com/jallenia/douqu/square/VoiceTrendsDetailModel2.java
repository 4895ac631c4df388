/*
 * Fetches a voice-trend detail over HTTP and merges it into one long-lived VoiceTrendsDetailModel,
 * so a caller holding the result of getDetail keeps seeing the latest data. Both success callbacks
 * unwrap the nested response and copy it in through setDetail. They then hand the shared instance,
 * not the fetched object, to the caller. Failures forward the description and code that
 * HttpRequestUtils extracts from the response.
 */
package com.jallenia.douqu.square;

import com.zallarix.ccplayer.base.RequestCallbacks;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.models.VoiceTrendsDetailModel;
import com.jallenia.douqu.square.models.WrapModel;

import java.util.UUID;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;

public class VoiceTrendsDetailModel2 implements VoiceTrendsContract.DetailModel {

    /**
     * Created once and only updated in place by setDetail.
     */
    private VoiceTrendsDetailModel detail = new VoiceTrendsDetailModel();

    @Override
    public void loadDetail(Object tag, int id, final RequestCallbacks.Callback<VoiceTrendsDetailModel> callback) {
        HttpRequestUtils.getVoiceTrendsDetail(tag, id, new JsonCallback<LzyResponse<WrapModel<VoiceTrendsDetailModel>>>() {
            @Override
            public void onSuccess(LzyResponse<WrapModel<VoiceTrendsDetailModel>> response, Call call) {
                setDetail(response.getData().getData());
                callback.onSuccess(detail);
            }

            @Override
            public void onSuccess(LzyResponse<WrapModel<VoiceTrendsDetailModel>> response, Call call, Response response2) {
                setDetail(response.getData().getData());
                // This success path reports the result with the cached flag set to false.
                callback.onSuccess(detail, false);
            }

            @Override
            public void onError(LzyResponse<WrapModel<VoiceTrendsDetailModel>> response, Call call, Response response2, Exception e) {
                callback.onError(HttpRequestUtils.getResponseDesc(response), HttpRequestUtils.getResponseCode(response), e);
            }
        });
    }

    @Override
    public VoiceTrendsDetailModel getDetail() {
        return detail;
    }

    @Override
    public void setDetail(VoiceTrendsDetailModel detail) {
        // convert runs on the incoming object before any of its fields or tag models are read.
        detail.convert();
        this.detail.setId(detail.getId());
        this.detail.setUniId(detail.getUniId());
        this.detail.setUser(detail.getUser());
        this.detail.setAnswerQuestionEntity(detail.getAnswerQuestionEntity());
        this.detail.getTagModels().clear();
        // One random value is shared by all tags from this load, so tags from different loads
        // carry different item positions.
        String pos = UUID.randomUUID().toString();
        for (TagModel tagModel : detail.getTagModels()) {
            tagModel.setItemPosition(pos);
        }
        this.detail.setFooter(detail.getFooter());
        this.detail.getTagModels().addAll(detail.getTagModels());
    }
}
