/*
 * Loads a question to answer and publishes it through the view model's LiveData. onBindView sends
 * the request. Both the cached and the network success callbacks pass the response to
 * handleResponse, which splits each option's text into a title prefix and a body before setting
 * the value. Errors only show a toast. getNextQaKey later reads the published entity.
 */
package com.jallenia.douqu.square.mvp.presenters;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import api.endpoints.HttpRequestUtils;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.BaseViewModel;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.square.mvp.entity.AnswerQuestionEntity;
import com.jallenia.douqu.square.mvp.entity.CreateQuestionEntity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AnswerQuestionViewModel extends BaseViewModel<AnswerQuestionEntity> {

    @Override
    public void onBindView(BaseViewDelegate baseViewDelegate, LinkModel<ICommon.IBaseEntity> model, int position) {
        HttpRequestUtils.answerQuestion(baseViewDelegate, model, new JsonCallback<LzyResponse<AnswerQuestionEntity>>() {
            @Override
            public void onError(LzyResponse<AnswerQuestionEntity> objectLzyResponse, Call call, Response response, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(objectLzyResponse));
            }

            @Override
            public void onCacheSuccess(LzyResponse<AnswerQuestionEntity> objectLzyResponse, Call call) {
                super.onCacheSuccess(objectLzyResponse, call);
                handleResponse(objectLzyResponse);
            }

            @Override
            public void onSuccess(LzyResponse<AnswerQuestionEntity> objectLzyResponse, Call call, Response response) {
                handleResponse(objectLzyResponse);
            }
        });
    }

    /**
     * Titles are filled before setValue, so observers never see options whose prefix is still
     * inside the text.
     */
    private void handleResponse(LzyResponse<AnswerQuestionEntity> objectLzyResponse) {
        MutableLiveData<AnswerQuestionEntity> liveData = getLiveData();
        fillOptionTitles(objectLzyResponse.getData().getOptionList());
        liveData.setValue(objectLzyResponse.getData());
    }

    /**
     * Splits each option's text at its first dot and keeps the dot in the title: "A.Yes" gives
     * title "A." and text "Yes". If the text has no dot and the title is still empty, the title
     * comes from CreateQuestionEntity.INDEX_LIST at the option's position. A null list is ignored.
     */
    public void fillOptionTitles(List<OptionsEntity> optionList) {
        if (optionList == null) {
            return;
        }
        int length = optionList.size();
        String[] titles = CreateQuestionEntity.INDEX_LIST;
        for (int i = 0; i < length; i++) {
            OptionsEntity entity = optionList.get(i);
            String text = entity.getText();
            int index = text.indexOf(".");
            if (index >= 0) {
                index += 1;
                entity.setText(text.substring(index));
                entity.setTitle(text.substring(0, index));
            }
            if (TextUtils.isEmpty(entity.getTitle())) {
                entity.setTitle(titles[i]);
            }
        }

    }

    /**
     * Returns an empty string until a response has been published.
     */
    public String getNextQaKey() {
        AnswerQuestionEntity value = getLiveData().getValue();
        if (value == null) {
            return "";
        }
        return value.getNextQaKey();
    }
}
