/*
 * Connects the detail view to its model. restore puts a saved id into the model's detail, and
 * start loads the detail for that id, passing the view as the request tag. start then shows the
 * result or reports the error to the view. Because start reads whatever id the model already
 * holds, restore must run first when state is being recovered.
 */
package com.jallenia.douqu.square;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zallarix.ccplayer.base.RequestCallbacks;
import com.jallenia.douqu.square.models.VoiceTrendsDetailModel;

public class VoiceTrendsDetailPresenter implements VoiceTrendsContract.Presenter{
    private VoiceTrendsContract.DetailView view;
    private VoiceTrendsContract.DetailModel model;

    VoiceTrendsDetailPresenter(VoiceTrendsContract.DetailView view, VoiceTrendsContract.DetailModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     *  恢复用户操作
     * @param savedInstanceState
     */
    @Override
    public void restore(@NonNull Bundle savedInstanceState) {
        // A Bundle without the key yields 0.
        int id = savedInstanceState.getInt("id", 0);
        model.getDetail().setId(id);
    }

    /**
     *  开始获取详情
     */
    @Override
    public void start() {
        model.loadDetail(view, model.getDetail().getId(), new RequestCallbacks.Callback<VoiceTrendsDetailModel>() {
            @Override
            public void onSuccess(VoiceTrendsDetailModel result) {
                view.showDetail(result);
            }

            @Override
            public void onSuccess(VoiceTrendsDetailModel result, boolean cached) {
                view.showDetail(result);
            }

            @Override
            public void onError(String msg, int errorCode, Exception ex) {
                // The last argument is true when no id was set, that is, when the id is 0.
                view.setButtonState(msg, errorCode, model.getDetail().getId() == 0);
            }
        });
    }

    @Override
    public VoiceTrendsDetailModel getDetail() {
        return model.getDetail();
    }

}
