/*
 * A feedback chat screen built on BaseChatListActivity, with the conversation fixed to a C2C chat
 * with the account's comment user. Text and images sent from FeedbackSendView, and images returned
 * by the local album, all go to chatController. Touching the root content shows the keyboard. The
 * typed text is saved as a draft on pause and put back when onDraftChanged delivers it. The voice
 * and role hooks are empty.
 */
package com.jallenia.douqu.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.lib.localalbum.AttachImageItem;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.jallenia.douqu.R;
import com.jallenia.douqu.thirdim.models.DraftText;

import com.zallarix.lib.localalbum.LocalAlbumConfig;
import java.util.ArrayList;
import java.util.List;

import app2.AppContext;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseChatListActivity {

    private FeedbackSendView feedbackSendView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // Set after super.initData, so these values replace any peer or conversation type chosen
        // by the base class.
        identify = AppContext.getInstance().getAccount().getCommentUserAcct();
        conversationType = TIMConversationType.C2C;
    }

    @Override
    protected void initViews() {
        super.initViews();
        feedbackSendView = (FeedbackSendView) findViewById(R.id.feedbackSendView);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        feedbackSendView.setSendListener(new FeedbackSendView.SendListener() {
            @Override
            public void onTextSend(String text) {
                if (null != chatController) {
                    chatController.sendText(text);
                }
            }

            @Override
            public void onImagesSend(List<AttachImageItem> imgList) {
                if (null != chatController) {
                    chatController.sendImages(imgList);
                }
            }
        });
        // Any touch on the content area brings up the keyboard through onRootTouch.
        getRootContentView().setOnTouchListener(this::onRootTouch);
    }

    /**
     * 主面板触摸事件
     */
    private boolean onRootTouch(View v, MotionEvent event) {
        feedbackSendView.showKeyboard();
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.reserved();
        titleBar.setTitle(getString(R.string.feedback));
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The album's result carries the picked images in the "selectedImages" extra. Only
            // RESULT_OK sends them.
            case LocalAlbumConfig.REQUEST_CODE_TO_SYSTEM_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<AttachImageItem> selectedImages = data.getParcelableArrayListExtra("selectedImages");
                    chatController.sendImages(selectedImages);
                }
                break;
        }
    }

    @Override
    public void updateViewOrder() {
        super.updateViewOrder();
        // Runs after the base class reorders its views, so the send view ends up on top.
        feedbackSendView.bringToFront();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empty text clears the stored draft by saving null; text such as "hi" is wrapped in
        // DraftText and saved as a draft.
        if (TextUtils.isEmpty(feedbackSendView.getText())) {
            if (null != chatPresenter) {
                chatPresenter.saveDraft(null);
            }
        } else {
            if (null != chatPresenter) {
                DraftText draftText = new DraftText(feedbackSendView.getText());
                chatPresenter.saveDraft(draftText.toDraft());
            }
        }
    }
    @Override
    public void showVoiceDialog() {

    }

    @Override
    public void onDraftChanged(TIMMessageDraft draft) {
        // The draft's elements are turned back into text, with this activity as the context.
        feedbackSendView.setText(DraftText.toText(draft.getElems(), this));
    }

    @Override
    public void releaseVoice() {
    }

    @Override
    public void onRolesChanged(Role role, Role myRole) {

    }
}
