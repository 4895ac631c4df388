/*
 * Records, plays back and publishes a voice clip of at most getMaxDuration seconds. onInitView
 * creates the recorder presenter from the link's "uniId" parameter and "selectedRole" extra, then
 * sizes the layout from the screen. After the progress bar is posted, it builds
 * VoiceProgressBarHelper, which joins the recorder, a progress scale of 46 and recordCallback.
 * Record taps pass the RECORD_AUDIO permission check before startRecording switches between
 * recording and stopped states; the selected flags of the record, play and hint views hold that
 * state. Save hands the clip to publishVoice, and a returned CommunicationModel is posted on
 * EventBus before the host activity finishes.
 */
package com.jallenia.douqu.square.mvp.views;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import app.core.AppContext;
import app.file.FileUtil;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseActivity;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.CommonBaseViewModel;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.session.VoicePlayerHelper;
import com.jallenia.douqu.session.VoicePlayerPresenter;
import com.jallenia.douqu.square.VoiceSendPresenter;
import com.jallenia.douqu.square.models.CommunicationModel;
import com.jallenia.douqu.square.mvp.entity.CommunicationItem;
import com.jallenia.douqu.square.mvp.entity.SelectedRoleEntity;
import com.jallenia.douqu.voice.MakeVoicePresenter;
import com.jallenia.douqu.voice.VoiceContract;
import com.jallenia.douqu.voice.VoiceProgressBar;
import com.jallenia.douqu.voice.VoiceProgressBarHelper;
import com.jallenia.douqu.voice.VoiceRecordView;
import org.greenrobot.eventbus.EventBus;
import permission.PermissionListener;
import permission.PermissionRequester;

import java.util.Locale;

public class RecordView extends BaseViewDelegate<CommonBaseViewModel, ICommon.IBaseEntity> implements VoiceContract.CommunicationView {

    @BindView(R.id.operatorHintTextView)
    protected TextView mOperatorHintTextView;
    @BindView(R.id.root)
    protected LinearLayout mRoot;
    @BindView(R.id.completeImageView)
    protected ImageView mCompleteImageView;

    @BindView(R.id.speedTextView)
    protected TextView mSpeedTextView;
    @BindView(R.id.speedSeekBar)
    protected AppCompatSeekBar mSpeedSeekBar;
    @BindView(R.id.speedLayout)
    protected RelativeLayout mSpeedLayout;
    @BindView(R.id.startRecordImageView)
    protected ImageView mStartRecordImageView;
    @BindView(R.id.voiceProgressBar)
    protected VoiceProgressBar mVoiceProgressBar;
    @BindView(R.id.playImageView)
    protected ImageView mPlayImageView;
    @BindView(R.id.recordView)
    protected LinearLayout mRecordView;

    protected VoiceProgressBarHelper voicePlayer;
    protected MakeVoicePresenter voiceRecorder;
    protected VoicePlayerPresenter recordCallback = new VoicePlayerPresenter(false, true);
    private boolean hasPermission = false;
    private PermissionListener mPermissionListener;

    /**
     * Taken from the link parameters in createPresenter and reused as the event key in
     * showCommunication.
     */
    private String uniId;

    /**
     * Needs linkModel to be set, since onInitView calls this first; the stored uniId and the
     * selected role both go to the VoiceSendPresenter.
     */
    protected MakeVoicePresenter createPresenter() {
        uniId = linkModel.getParams().get("uniId");
        SelectedRoleEntity role = (SelectedRoleEntity) linkModel.getArgs().getSerializableExtra("selectedRole");
        return new VoiceSendPresenter(this, uniId, role);
    }

    @Override
    public View createView(Context context, ViewGroup container) {
        // Kept for the BaseActivity, Activity and DialogHelper casts and the colour lookups below,
        // so the Context passed here must be all of those.
        this.context = context;
        return View.inflate(context, R.layout.view_record, container);
    }

    @Override
    protected void onInitView(LifecycleOwner loadManager, LinkModel linkModel, View rootView) {
        voiceRecorder = createPresenter();
        if (mVoiceProgressBar != null) {
            mVoiceProgressBar.setTimeText("0:00");
            // With the default 50 seconds this reads "0:50"; the format has no zero padding, so a
            // value under 10 would print one digit.
            mVoiceProgressBar.setMaxTimeText(String.format(Locale.getDefault(), "0:%d", getMaxDuration()));
            mVoiceProgressBar.setMaxProgress(46);
            // Posted, so voicePlayer stays null until this runnable runs; startRecording and
            // onHidden check for that.
            mVoiceProgressBar.post(() -> startRecordAt(46));
        }
        layoutViews();
        bindClickListeners();
    }

    private void startRecordAt(int max) {
        createProgressHelper(max);
    }

    // Sizes and margins are scaled from the screen size
    private void layoutViews() {
        // Example: on a screen whose longest side is 1920 px, milieu is about 1226.3. That gives a
        // progress bar height of 149, a shared top margin of 57, a record-area margin of 92, play
        // and save buttons of 115 and a record button of 172.
        float milieu = ScreenUtil.getMaxScreenSide() * 0.63868064F;

        ViewGroup.MarginLayoutParams pbParams = (ViewGroup.MarginLayoutParams) mVoiceProgressBar.getLayoutParams();
        pbParams.height = (int) (0.12206573F * milieu);
        // One margin value is reused for the progress bar, the speed layout and the hint text.
        int milieuTop = (int) (0.04694836F * milieu);
        pbParams.topMargin = milieuTop;

        ViewGroup.MarginLayoutParams lytParams = (ViewGroup.MarginLayoutParams) mSpeedLayout.getLayoutParams();
        lytParams.topMargin = milieuTop;

        ViewGroup.MarginLayoutParams recordParams = (ViewGroup.MarginLayoutParams) mRecordView.getLayoutParams();
        recordParams.topMargin = (int) (0.07511737F * milieu);

        ViewGroup.MarginLayoutParams hintParams = (ViewGroup.MarginLayoutParams) mOperatorHintTextView.getLayoutParams();
        hintParams.topMargin = milieuTop;

        ViewGroup.MarginLayoutParams playLayoutParams = (ViewGroup.MarginLayoutParams) mPlayImageView.getLayoutParams();
        int buttonSize = (int) (0.09389672F * milieu);
        playLayoutParams.height = buttonSize;
        playLayoutParams.width = buttonSize;
        ViewGroup.MarginLayoutParams recordLayoutParams = (ViewGroup.MarginLayoutParams) mStartRecordImageView.getLayoutParams();
        recordLayoutParams.width = recordLayoutParams.height = (int) (0.14084508F * milieu);
        ViewGroup.MarginLayoutParams completeLayoutParams = (ViewGroup.MarginLayoutParams) mCompleteImageView.getLayoutParams();
        completeLayoutParams.height = buttonSize;
        completeLayoutParams.width = buttonSize;
    }

    protected void createProgressHelper(int max) {
        // The maximum duration is given in milliseconds: 50 × 1000 = 50000 for the default.
        voicePlayer = new VoiceProgressBarHelper(max, getMaxDuration() * 1000, voiceRecorder, recordCallback);
        voicePlayer.setProgressListener(new VoiceRecordView.PlaybackListener() {
            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayStop() {
            }
        });
    }

    private void bindClickListeners() {
        if (mStartRecordImageView != null) {
            mStartRecordImageView.setOnClickListener(this);
        }
        if (mPlayImageView != null) {
            mPlayImageView.setOnClickListener(this);
        }
        if (mCompleteImageView != null) {
            mCompleteImageView.setOnClickListener(this);
        }
        if (mOperatorHintTextView != null) {
            mOperatorHintTextView.setOnClickListener(this);
        }
    }

    /**
     * In seconds; drives both the maximum-time label and the helper's duration, so an override
     * changes both.
     */
    protected long getMaxDuration() {
        return 50;
    }

    @Override
    protected void onViewClicked(View view) {
        super.onViewClicked(view);
        switch (view.getId()) {
            case R.id.playImageView:
                togglePlayback();
                break;
            case R.id.operatorHintTextView:
                onHintClick();
                break;
            case R.id.startRecordImageView:
                requestRecordPermission();
                break;
            case R.id.completeImageView:
                onSaveClick();
                break;
        }
    }

    /**
     * A selected play icon means playback is running. A tap stops it; otherwise playback starts
     * from the recorder's local file at its stored progress.
     */
    protected void togglePlayback() {
        if (mPlayImageView == null) {
            return;
        }
        if (mPlayImageView.isSelected()) {
            showPausedState();
            voicePlayer.stopRecord();
        } else {
            showPlayingState();
            voicePlayer.startRecord(voiceRecorder, voiceRecorder.getLocalVoicePath(), voiceRecorder.getProgressValue(), new VoicePlayerHelper.PlayerListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onStopped(boolean isStopped, boolean isByUser, long progress) {
                    // The stopped position is written back to the recorder. Only onComplete and
                    // onError reset the icon.
                    voiceRecorder.setProgressFloat((float) progress);
                    onPlaybackDone();
                }

                @Override
                public void onComplete() {
                    showPausedState();
                    onPlaybackDone();
                }

                @Override
                public void onError(Throwable e) {
                    // Unlike onComplete, an error resets the icon without calling onPlaybackDone.
                    showPausedState();
                }

                @Override
                public void onLoading(boolean remote) {

                }

            });
        }
    }

    /**
     * Hook after playback stops or completes; empty here.
     */
    protected void onPlaybackDone() {

    }

    protected void showPlayingState() {
        if (mPlayImageView == null) return;
        mPlayImageView.setSelected(true);
        mPlayImageView.setImageResource(R.drawable.icon_pause_3);
    }

    protected void showPausedState() {
        if (mPlayImageView == null) return;
        mPlayImageView.setSelected(false);
        mPlayImageView.setImageResource(R.drawable.icon_play);
    }

    /**
     * Re-requests only after a grant in which startRecording got past the SD card check, since
     * hasPermission is set only there.
     */
    public void onPermissionResume() {
        if (!hasPermission) {
            return;
        }
        requestRecordPermission();
    }

    public void requestRecordPermission() {
        // Built once and reused. It is also the request tag, so every record request shares one
        // tag.
        if (mPermissionListener == null) {
            mPermissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    startRecording();
                }

                @Override
                public void onPermissionDenied() {
                }
            };
        }
        requestPermission("android.permission.RECORD_AUDIO", R.string.rationale_msg_of_audio, mPermissionListener);
    }

    protected void requestPermission(String permission, int rationaleId, PermissionListener listener) {
        // The permission handler is created lazily and stored on the activity, so later requests
        // reuse it.
        BaseActivity activity = (BaseActivity) context;
        PermissionRequester permissionHandler = activity.getPermissionHandler();
        if (permissionHandler == null) {
            permissionHandler = new PermissionRequester((Activity) context);
            activity.setPermissionHandler(permissionHandler);
        }
        permissionHandler.setPermissions(new String[]{permission})
                .setPermissionsFromResIds(new int[]{rationaleId})
                .setListener(listener)
                .setRequestTag(listener);
        permissionHandler.request();
    }

    private void startRecording() {
        // When no SD card is mounted the method returns before hasPermission is set and before any
        // state changes.
        if (!FileUtil.isSdCardMounted()) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.hint_no_sdcard));
            return;
        }

        hasPermission = true;
        if (mStartRecordImageView != null) {
            // The selection flag is read before it is flipped. Unselected shows the recording UI,
            // passes false to startOrPauseRecord, then becomes selected. Selected shows the
            // stopped UI, passes true, then becomes unselected.
            if (mStartRecordImageView.isSelected()) {
                showStoppedState();
            } else {
                showRecordingState();
            }
        }
        if (mStartRecordImageView != null && voicePlayer != null) {
            voicePlayer.startOrPauseRecord(mStartRecordImageView.isSelected());
        }
        if (mStartRecordImageView != null) {
            mStartRecordImageView.setSelected(!mStartRecordImageView.isSelected());
        }
    }

    /**
     * While recording, play and save stay visible but disabled until showStoppedState enables
     * them.
     */
    private void showRecordingState() {
        if (mPlayImageView != null) {
            mPlayImageView.setVisibility(View.VISIBLE);
            mPlayImageView.setImageResource(R.drawable.icon_play_disable);
            mPlayImageView.setClickable(false);
        }
        if (mStartRecordImageView != null) {
            mStartRecordImageView.setImageResource(R.drawable.icon_pause);
        }
        if (mCompleteImageView != null) {
            mCompleteImageView.setVisibility(View.VISIBLE);
            mCompleteImageView.setImageResource(R.drawable.icon_save_disable);
            mCompleteImageView.setClickable(false);
        }
        setHintSelected(true);
    }

    /**
     * When selected, the hint acts as delete-and-record-again, which onHintClick checks.
     */
    protected void setHintSelected(boolean selected) {
        if (mOperatorHintTextView == null) return;
        if (selected) {
            mOperatorHintTextView.setText(ResourceUtil.getString(R.string.delete_to_record));
            mOperatorHintTextView.setTextColor(ContextCompat.getColor(context, R.color.chat_send_color));
            mOperatorHintTextView.setSelected(true);
        } else {
            mOperatorHintTextView.setText(ResourceUtil.getString(R.string.click_to_record));
            mOperatorHintTextView.setTextColor(ContextCompat.getColor(context, R.color.cl_33));
            mOperatorHintTextView.setSelected(false);
        }

    }

    protected void onSaveClick() {
        String selectedRoleId = "";
        // An empty role id is always passed.
        voiceRecorder.publishVoice(selectedRoleId);
    }

    /**
     * A selected hint discards the take: it calls the helper's no-argument startRecord and resets
     * the UI. Otherwise the tap behaves like the record button.
     */
    protected void onHintClick() {
        setRecordVisibility(View.VISIBLE);
        if (mOperatorHintTextView != null) {
            if (mOperatorHintTextView.isSelected()) {
                voicePlayer.startRecord();
                resetView();
            } else {
                requestRecordPermission();
            }
        }

    }

    protected void setRecordVisibility(int visible) {
        mRecordView.setVisibility(visible);
    }

    /**
     * Only toggles whether save can be tapped; nothing else is shown or hidden.
     */
    @Override
    public void setLoadingVisible(boolean enabled) {
        if (mCompleteImageView != null) {
            mCompleteImageView.setClickable(enabled);
        }
    }

    /**
     * Returns to the initial state: play and save hidden, record unselected, hint unselected and
     * progress at 0 of 0.
     */
    @Override
    public void resetView() {
        if (mPlayImageView != null) {
            mPlayImageView.setVisibility(View.GONE);
            mPlayImageView.setSelected(false);
        }
        if (mCompleteImageView != null) {
            mCompleteImageView.setVisibility(View.GONE);
        }
        if (mStartRecordImageView != null) {
            mStartRecordImageView.setImageResource(R.drawable.icon_record);
            mStartRecordImageView.setSelected(false);
        }
        setHintSelected(false);
        updateTime(0, 0);
    }

    @Override
    public Activity getHostActivity() {
        return (Activity) context;
    }

    @Override
    public DialogHelper getPresenter() {
        return (DialogHelper) context;
    }

    @Override
    public void updateTime(int localTime, int max) {
        if (mVoiceProgressBar != null) {
            mVoiceProgressBar.setProgressAndTime(localTime, max);
        }
    }

    /**
     * Called by the presenter when recording ends; clears the record selection so the next tap
     * starts recording again.
     */
    @Override
    public void finishView() {
        showStoppedState();
        if (mStartRecordImageView != null) {
            mStartRecordImageView.setSelected(false);
        }
    }

    private void showStoppedState() {
        if (mPlayImageView != null) {
            mPlayImageView.setVisibility(View.VISIBLE);
            mPlayImageView.setImageResource(R.drawable.icon_play);
            mPlayImageView.setClickable(true);
        }
        if (mStartRecordImageView != null) {
            mStartRecordImageView.setImageResource(R.drawable.icon_record);
        }
        if (mCompleteImageView != null) {
            mCompleteImageView.setVisibility(View.VISIBLE);
            mCompleteImageView.setImageResource(R.drawable.icon_save);
            mCompleteImageView.setClickable(true);
        }
    }

    /**
     * The message is ignored; save is re-enabled on the UI thread, so the presenter can call this
     * from another thread.
     */
    @Override
    public void showToast(final String msg) {
        ((BaseActivity) context).runOnUiThread(this::enableSave);
    }

    private void enableSave() {
        if (mCompleteImageView != null) {
            mCompleteImageView.setClickable(true);
        }
        setLoadingVisible(true);
    }

    /**
     * The error text is ignored; only save is made clickable again, so the user can retry.
     */
    @Override
    public void showError(String error) {
        setLoadingVisible(true);
    }

    public void onRetry() {
        onSaveClick();
    }

    /**
     * Each helper is released and then nulled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceRecorder != null) {
            voiceRecorder.cancelRecording();
            voiceRecorder = null;
        }
        if (voicePlayer != null) {
            voicePlayer.initRecordDuration();
            voicePlayer = null;
        }
        if (recordCallback != null) {
            recordCallback.onPanelShown();
            recordCallback = null;
        }
    }

    /**
     * An active recording goes through the permission path, whose granted callback runs
     * startRecording and so toggles to the stopped state. Active playback is then paused.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        if (mStartRecordImageView != null && mStartRecordImageView.isSelected()) {
            requestRecordPermission();
        }
        if (voicePlayer != null && mPlayImageView != null && mPlayImageView.isSelected()) {
            showPausedState();
            voicePlayer.stopRecord();
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (voiceRecorder != null) {
            voiceRecorder.restoreState(savedInstanceState);
        }
    }

    /**
     * Only the recorder's state is written; the base saveState is not called.
     */
    @Override
    public void saveState(@NonNull Bundle outState) {
        if (voiceRecorder != null) {
            voiceRecorder.saveState(outState);
        }
    }

    /**
     * A missing voice package only adds the extra toast; in every case save is re-enabled, the
     * item is posted with uniId and the activity finishes.
     */
    @Override
    public void showCommunication(CommunicationModel communicationModel) {
        if (communicationModel.getVoice().getVoicePackage() == null) {
            showShortToast();
        }
        showToast("");
        EventBus.getDefault().post(CommunicationItem.create(uniId, communicationModel));
        ((BaseActivity) context).finish();
    }

    /**
     * Builds a centred long toast on the application context from the toast_record layout with a
     * rounded black background of 8 dp.
     */
    private void showShortToast() {
        Toast toast = new Toast(AppContext.getInstance().getApplication());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        View view = View.inflate(AppContext.getInstance().getApplication(), R.layout.toast_record, null);
        ViewUtil.createRoundedDrawable(view, R.color.black, ScreenUtil.dpToPx(8f));
        toast.setView(view);
        toast.show();
    }

    /**
     * The view has no view model.
     */
    @Override
    protected boolean needsViewModel() {
        return false;
    }
}
