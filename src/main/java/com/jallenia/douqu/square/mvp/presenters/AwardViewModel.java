/*
 * Fetches the award list into LiveData and, separately, holds a CreateQuestionEntity draft that
 * the setters fill in field by field. The draft does not depend on the fetched list; choosing an
 * award stores it on the draft. getDraft hands out the same instance, so edits made through the
 * setters are visible to whoever holds it.
 */
package com.jallenia.douqu.square.mvp.presenters;

import api.endpoints.HttpRequestUtils;

import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.BaseViewModel;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.square.mvp.entity.AwardEntity;
import com.jallenia.douqu.square.mvp.entity.CreateQuestionEntity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AwardViewModel extends BaseViewModel<List<AwardEntity>> {

    private CreateQuestionEntity draft = new CreateQuestionEntity();

    @Override
    public void onBindView(BaseViewDelegate baseViewDelegate, LinkModel<ICommon.IBaseEntity> model, int position) {
        HttpRequestUtils.getAwardList(baseViewDelegate, new JsonCallback<LzyResponse<CommonModelList<AwardEntity>>>() {
            @Override
            public void onError(LzyResponse<CommonModelList<AwardEntity>> lzyResponse, Call call, Response response, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(lzyResponse));
            }

            @Override
            public void onSuccess(LzyResponse<CommonModelList<AwardEntity>> lzyResponse, Call call, Response response) {
                // Publishes the inner list of the response, not the CommonModelList wrapper. On
                // error, the server's description is only shown as a toast.
                liveData.setValue(lzyResponse.getData().getData());
            }
        });
    }

    public void setAward(AwardEntity award) {
        draft.setAward(award);
    }

    public void setAwardCount(int count) {
        draft.setAwardCount(count);
    }

    public void setQuestion(String question) {
        draft.setQuestion(question);
    }

    /**
     * The index selects an existing entry of the draft's option list; this method never adds
     * options.
     */
    public void setOptionText(int index, String text) {
        draft.getOptionList().get(index).setText(text);
    }

    public CreateQuestionEntity getDraft() {
        return draft;
    }

    /**
     * Replaces the draft as a whole, so later setter calls change the new object and leave the old
     * one untouched.
     */
    public void setDraft(CreateQuestionEntity draft) {
        this.draft = draft;
    }
}
