/*
 * A MakeVoicePresenter that submits the voice info to the server through HttpRequestUtils and
 * shows the server's message on either outcome. Both outcomes update the loading state and reset
 * the view's presenter. On success it also finishes the host activity and stores the submitted URL
 * and duration as the account user's voice.
 */
package com.jallenia.douqu.voice;

import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.douqu.dao.BaseVoice;
import com.jallenia.douqu.dao.User;

import java.util.List;

import api.endpoints.HttpRequestUtils;
import app2.AppContext;
import okhttp3.Call;
import okhttp3.Response;

public class VoiceUploader extends MakeVoicePresenter {

    public VoiceUploader(VoiceContract.VoiceView view) {
        super(view);
    }

    @Override
    protected void submitVoiceToServer(VoiceInfo info, List<UploadImageItem> uploadImageItems) {
        // uploadImageItems is not passed on; only the VoiceInfo reaches the request.
        HttpRequestUtils.submitVoiceManifesto(view.getHostActivity(), info, new JsonCallback<SimpleResponse>(){
            @Override
            public void onError(SimpleResponse simpleResponse, Call call, Response response, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(simpleResponse));
                view.setLoadingVisible(true);
                view.getPresenter().reset();
            }

            @Override
            public void onSuccess(SimpleResponse simpleResponse, Call call, Response response) {

                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(simpleResponse));
                view.setLoadingVisible(true);
                view.getPresenter().reset();
                // The activity is finished before the user record is updated. The callback still
                // runs to the end and reads the info captured from the enclosing call.
                view.getHostActivity().finish();

                // Replaces the account user's voice with a new BaseVoice holding the submitted URL
                // and duration.
                User user = AppContext.getInstance().getAccount().getUser();
                BaseVoice voice = new BaseVoice();
                voice.setUrl(info.getVoiceUrl());
                voice.setDuration(info.getDuration());
                user.setConfessionVoice(voice);
            }
        });
    }

    @Override
    protected boolean isImagesEmpty() {
        return false;
    }

}
