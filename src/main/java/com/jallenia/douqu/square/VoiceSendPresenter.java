/*
 * Sends a recorded voice with its text content and an optional chosen role to the server, in place
 * of the parent presenter's submit step. Empty content only resets the presenter. A role whose id
 * is the current user's id is sent as an empty role. After a successful upload, a view that is a
 * CommunicationView gets a CommunicationModel filled in on the client with the posting user, the
 * voice and the server time. Both outcomes reset the presenter.
 */
package com.jallenia.douqu.square;

import android.text.TextUtils;

import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.square.models.CommunicationModel;
import com.jallenia.douqu.square.mvp.entity.SelectedRoleEntity;
import com.jallenia.douqu.voice.MakeVoiceModel;
import com.jallenia.douqu.voice.MakeVoicePresenter;
import com.jallenia.douqu.voice.VoiceContract;
import com.jallenia.douqu.voice.VoiceInfo;

import java.util.List;

import api.endpoints.HttpRequestUtils;
import app2.AppContext;
import okhttp3.Call;
import okhttp3.Response;

public class VoiceSendPresenter extends MakeVoicePresenter {

    private SelectedRoleEntity roleEntity;

    private String content;

    public VoiceSendPresenter(VoiceContract.VoiceView view, String content, SelectedRoleEntity roleEntity) {
        // The delegated constructor runs first, so content and roleEntity are set only after the
        // parent is built with a new MakeVoiceModel.
        this(view, new MakeVoiceModel());
        this.content = content;
        this.roleEntity = roleEntity;
    }

    /**
     * Leaves content and roleEntity null, so a submit made through this constructor only resets.
     */
    public VoiceSendPresenter(VoiceContract.VoiceView view, MakeVoiceModel model) {
        super(view, model);
    }

    @Override
    public void submitVoiceToServer(VoiceInfo voiceInfo, List<UploadImageItem> mImageList) {
        if (TextUtils.isEmpty(content)) {
            // Nothing is uploaded without text; the presenter is reset so that another attempt can
            // start.
            view.getPresenter().reset();
            return;
        }

        String role = "";
        if (roleEntity != null && roleEntity.getRoleEntity() != null) {
            role = roleEntity.getRoleEntity().getRoleId();
            // A role id equal to the logged-in user's id is sent as an empty role, so the post
            // goes out as the user.
            if (TextUtils.equals(role, AppContext.getInstance().getUserId())) {
                role = "";
            }
        }

        // A final copy of the role, so the success callback can tell whether a role other than the
        // user's own was sent.
        final String virtualRoleId = role;

        HttpRequestUtils.uploadVoice(view.getHostActivity(),
                content, role, voiceInfo, new JsonCallback<LzyResponse<CommunicationModel>>() {
                    @Override
                    public void onError(LzyResponse<CommunicationModel> response
                            , Call call, Response response2, Exception e) {
                        view.getPresenter().reset();
                        ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));

                    }

                    @Override
                    public void onSuccess(LzyResponse<CommunicationModel> response, Call call, Response response2) {
                        // The server's message is shown on success only when a Voice object was
                        // submitted.
                        if (voiceInfo instanceof Voice) {
                            ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
                        }
                        view.getPresenter().reset();

                        // Views that are not CommunicationView stop here, after the reset and the
                        // possible toast.
                        if (!(view instanceof VoiceContract.CommunicationView)) {
                            return;
                        }

                        CommunicationModel entity = response.getData();
                        // Example: a chosen role whose id is the user's own still fills id, name
                        // and avatar from the role, but with isVirtualUser 0, because the role
                        // sent was empty.
                        if (roleEntity != null && roleEntity.getRoleEntity() != null) {
                            User user = new User();
                            user.setId(roleEntity.getRoleEntity().getRoleId());
                            user.setNickname(roleEntity.getRoleEntity().getName());
                            user.setAvatar(roleEntity.getRoleEntity().getAvatar());
                            user.setIsVirtualUser(!TextUtils.isEmpty(virtualRoleId) ? 1 : 0);
                            entity.setUser(user);
                        } else {
                            entity.setUser(AppContext.getInstance().getAccount().getUser());
                        }

                        // The displayed voice is built from the submitted info; a voice package is
                        // copied only when the info is a Voice.
                        Voice curVoice = new Voice();
                        curVoice.setUrl(voiceInfo.getVoiceUrl());
                        curVoice.setTime(voiceInfo.getDuration());
                        if (voiceInfo instanceof Voice) {
                            curVoice.setVoicePackage(((Voice) voiceInfo).getVoicePackage());
                        }
                        entity.setVoice(curVoice);
                        entity.setCreateTime(response.getTime());
                        ((VoiceContract.CommunicationView) view).showCommunication(entity);
                    }
                });
    }

    @Override
    protected boolean isImagesEmpty() {
        return false;
    }
}
