/*
 * Connects the voice-making screen to a MakeVoiceModel, recording through an AudioRecordImpl and
 * publishing the result. The VoiceProgressBarHelper callbacks drive recording: showRecordingState
 * starts a take named by the model's voice id, showPausedState and showResumedState switch it, and
 * the duration and progress setters copy values into the model. Publishing runs as a chain of
 * callbacks: uploadAndPublish checks the model, images go up through UploadDispatcher, then the
 * audio through HttpUploader, and the model is saved locally, submitted as JSON and followed by a
 * return to HomeActivity. Every step shares the single model instance, which saveState also
 * serializes.
 */
package com.jallenia.douqu.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.sendsystem.ImageUrlListener;
import com.zallarix.util.sendsystem.SendCallback;
import com.zallarix.util.sendsystem.UploadDispatcher;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.douqu.R;
import com.jallenia.douqu.session.SessionCallbacks;
import com.jallenia.douqu.session.VoicePlayerPresenter;
import com.jallenia.douqu.square.mvp.entity.CreateQuestionEntity;
import com.jallenia.douqu.dao.DatabaseManager;
import app.core.AppContext;
import app.file.FileUtil;
import app.file.StoragePaths;
import api.endpoints.HttpRequestUtils;
import api.endpoints.HttpUploader;
import model.Progress;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MakeVoicePresenter implements VoiceProgressBarHelper.VoiceProgressView {


    protected static final String TAG = "MakeVoicePresenter";
    public static final long MAX_DURATION = 50L;
    public static final long MIN_DURATION = 25L;

    protected VoiceContract.VoiceView view;
    protected MakeVoiceModel model;

    /**
     * Plays the local take back; stopPlayback and cancelRecording halt it through onPanelShown.
     */
    private SessionCallbacks.FightCallbacks voicePlayer = new VoicePlayerPresenter();
    private VoiceRecordView audioRecorder = new AudioRecordImpl();

    protected int imagesType = 0;

    /**
     * Reads the model rather than the imagesType field, so the value travels with the model
     * through saveState.
     */
    public int getImagesType() {
        return model.getCurrentImagesType();
    }


    public void setImagesType(int imagesType) {
        model.setCurrentImagesType(imagesType);
    }

    public MakeVoicePresenter(VoiceContract.VoiceView view) {
        this(view, new MakeVoiceModel());
    }


    public MakeVoicePresenter(VoiceContract.VoiceView view, MakeVoiceModel data) {
        this.view = view;
        this.model = data;
    }


    /**
     * A duration of zero means nothing has been recorded. The argument becomes the content and the
     * title stays empty: publishVoice("hi") stores title "" and content "hi".
     */
    public void publishVoice(String title) {
        if (model.getDuration() == 0) {
            ToastUtil.showToastMessage("还没有录音，请录音");
            return;
        }
        uploadAndPublish("", title);
    }

    public void publishVoiceWithTitle(String title, String content) {
        //发布语音
        if (model.getDuration() == 0) {
            ToastUtil.showToastMessage("还没有录音，请录音");

            return;
        }

        uploadAndPublish(title, content);
    }

    protected boolean isImagesEmpty() {
        return !model.hasImages();
    }

    /**
     * Images are required here, although the branches below also handle a model without local
     * images. Every later failure path sets loading visibility back to true and resets the view's
     * presenter, which undoes the two calls that start this upload.
     */
    private void uploadAndPublish(String title, String content) {
        List<AttachImageItem> localImages = null;
        if (isImagesEmpty()) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.please_select_images));
            return;
        }
        view.setLoadingVisible(false);
        // Goes through setEnabledState, which finishes the view and stops the recorder, so the
        // recording file is finalized before it is uploaded.
        setEnabledState(false);

        model.setTitle(title);
        model.setContent(content);
        model.setCreateTime(TimeUtil.getServerTimeMillis());

        // "imageVoice" is the category that VoiceStorehouseAdapter checks before it shows a row
        // icon.
        localImages = model.getLocalImages();
        if (localImages != null && !localImages.isEmpty()) {
            model.setVoiceType("imageVoice");
        } else {
            model.setVoiceType("voice");
        }

        // The callbacks below use this captured reference for uploading and saving, while
        // submitVoiceToServer reads the model field for its type check and its event.
        final MakeVoiceModel voiceModel = model;
        view.getPresenter().setHint(ResourceUtil.getString(R.string.hint_upload));
        if (localImages != null && !localImages.isEmpty()) {
            List<UploadImageItem> images = new ArrayList<>(1);
            for (int index = 0; index < localImages.size(); index++) {
                UploadImageItem item = new UploadImageItem(localImages.get(index));
                item.initCacheKey();
                images.add(item);
            }
            // With local images, the voice upload waits for the dispatcher's success callback;
            // without them, it starts at once with a null image list.
            uploadImages(voiceModel, images);
        } else {
            afterImagesUpload(voiceModel, null);
        }
    }

    private void uploadImages(final MakeVoiceModel voiceModel, final List<UploadImageItem> images) {
        UploadDispatcher.sendImageUrls(voiceModel, images, new SendCallback<ImageUrlListener>() {
            @Override
            public void onSendSucceeded(ImageUrlListener data, List<UploadImageItem> images,
                                        String callDirectory, String albumId) {
                // Passes on the list supplied by the dispatcher, not the one built in
                // uploadAndPublish.
                afterImagesUpload(voiceModel, images);
            }

            @Override
            public void onSendFailed(int code, ImageUrlListener data, String desc) {
                // A failure ends the chain here, so no voice is uploaded.
                onUploadError(desc);
            }
        });
    }

    /**
     * Protected hook between the image upload and the voice upload; it forwards directly to
     * uploadVoice.
     */
    protected void afterImagesUpload(MakeVoiceModel voiceModel, List<UploadImageItem> images) {
        uploadVoice(voiceModel, images);
    }

    protected void uploadVoice(MakeVoiceModel voiceModel, List<UploadImageItem> images) {
        // The listener holds the presenter only weakly, so a pending upload does not keep the
        // presenter and its view alive; results that arrive after collection are dropped.
        HttpUploader.upload(voiceModel, new WeakUploadListener(this, voiceModel, images));
    }

    /**
     * Static, so it carries no hidden reference to the enclosing presenter.
     */
    private static class WeakUploadListener extends HttpUploader.UploadCallback {

        private WeakReference<MakeVoicePresenter> presenterRef;
        private MakeVoiceModel model;
        List<UploadImageItem> images;

        public WeakUploadListener(MakeVoicePresenter presenter, MakeVoiceModel model,
                                  List<UploadImageItem> images) {
            this.presenterRef = new WeakReference<>(presenter);
            this.model = model;
            this.images = images;
        }

        @Override
        public void onUploadSuccess(HttpUploader.UploadResponse response) {
            if (presenterRef.get() != null) {
                presenterRef.get().onVoiceUploaded(response, model, images);
            }
        }

        @Override
        public void onUploadFailure(Progress progress, String netErr, Exception e) {
            if (presenterRef.get() != null) {
                presenterRef.get().onUploadError(netErr);
            }
        }

        @Override
        public void onUploadProgress(Progress progress) {

        }
    }

    private void onUploadError(String msg) {
        ToastUtil.showToastMessage(msg);
        view.setLoadingVisible(true);
        view.getPresenter().reset();
    }

    /**
     * A null response counts as a failed upload. Any exception while parsing or submitting resets
     * the loading state and is logged only when debug logging is on.
     */
    private void onVoiceUploaded(HttpUploader.UploadResponse uploadResponse, final MakeVoiceModel voiceModel, List<UploadImageItem> images) {
        try {
            // A null response counts as a failure and resets the view in the same way as
            // onUploadError.
            if (uploadResponse == null) {
                ToastUtil.showToastMessage("语音上传失败");
                view.setLoadingVisible(true);
                view.getPresenter().reset();
                return;
            }

            JSONObject object = null;
            String response = uploadResponse.getBody();

            // Malformed JSON throws JSONException, which the catch below handles.
            object = new JSONObject(response);

            // optString returns an empty string when the key is absent, and the chain continues
            // with that value.
            String voiceUrl = object.optString("url");
            voiceModel.setVoiceUrl(voiceUrl);

            //更新数据库
            AppContext.getInstance().runOnMainThread(() -> saveVoiceModel(voiceModel));

            // Submission is called right after the save is handed to runOnMainThread and does not
            // wait on the save.
            submitVoiceToServer(voiceModel, images);
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(MakeVoicePresenter.class.getSimpleName(), (Object) e);
            }
            view.setLoadingVisible(true);
            view.getPresenter().reset();
        }
    }

    /**
     * Precondition: getTags must not return null. Tag titles are joined with commas, so titles A,
     * B and C become "A,B,C"; an empty list leaves tagsText as it was.
     */
    private static void saveVoiceModel(MakeVoiceModel voiceModel) {
        //把标签转成String
        List<BaseUnificationItemModel> tags = voiceModel.getTags();
        if (!tags.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < tags.size(); index++) {
                builder.append(tags.get(index).getLeftTitle());
                // The comma is skipped after the last entry, so there is no trailing separator.
                if (index < tags.size() - 1) {
                    builder.append(",");
                }
            }

            voiceModel.setTagsText(builder.toString());
        }

        DatabaseManager.getInstance().getDatabase().getMakeVoiceDao().insert(voiceModel);
    }


    protected void submitVoiceToServer(VoiceInfo voiceModel, List<UploadImageItem> images) {
        // Image type 0 passes null to toJsonString in place of the uploaded images.
        if (model.getCurrentImagesType() == 0) {
            images = null;
        }
        // The cast requires voiceModel to be a MakeVoiceModel; any other VoiceInfo raises
        // ClassCastException.
        HttpRequestUtils.submitFeedback(view.getHostActivity(), ((MakeVoiceModel) voiceModel).toJsonString(images), new JsonCallback<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse simpleResponse, Call call, Response response) {
                ToastUtil.showToastMessage(simpleResponse.getDesc());
                view.showToast(simpleResponse.getDesc());
                view.setLoadingVisible(true);
                view.getPresenter().reset();
                Activity activity = view.getHostActivity();
                if (activity != null) {
                    Intent intent = new Intent(view.getHostActivity(), HomeActivity.class);
                    // CLEAR_TOP with SINGLE_TOP returns to an existing HomeActivity and closes the
                    // activities above it, instead of stacking a new home screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                    // The event is posted only when the host activity still exists; otherwise
                    // there is no navigation and no event.
                    EventBus.getDefault().post(VoiceTagBuilder.create(model));
                }
            }

            @Override
            public void onError(SimpleResponse simpleResponse, Call call, Response response, Exception e) {
                // A failure shows the description twice, as a toast and through the view, then
                // restores the same view state as success without leaving the screen.
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(simpleResponse));
                view.showToast(HttpRequestUtils.getResponseDesc(simpleResponse));
                view.setLoadingVisible(true);
                view.getPresenter().reset();
            }

        });
    }


    public List<AttachImageItem> getLocalImages() {
        return model.getLocalImages();
    }

    public void setLocalImages(List<AttachImageItem> images) {
        model.setLocalImages(images);
    }

    @Nullable
    public List<PicUrl> getPicUrls() {
        // Returns null, not an empty list, when the model has no image list. Otherwise each local
        // item maps to one PicUrl, whose url is the local file path.
        List<AttachImageItem> localImages = model.getLocalImages();
        if (localImages == null) {
            return null;
        }
        List<PicUrl> picUrls = new ArrayList<PicUrl>(localImages.size());
        for (int index = 0; index < localImages.size(); index++) {
            AttachImageItem imageItem = localImages.get(index);
            PicUrl pic = new PicUrl();
            pic.setUrl(imageItem.getImagePath());
            pic.setImageType(imageItem.getImageType());
            pic.setWidth(imageItem.getWidth());
            pic.setHeight(imageItem.getHeight());
            pic.setFileSize(imageItem.getFileSize());
            picUrls.add(pic);
        }
        return picUrls;
    }

    public void playLocalVoice() {
        // No listener is passed, so playback state changes are not reported here.
        voicePlayer.showPanel(view.getHostActivity(), model.getLocalVoicePath(), null);

    }

    public void stopPlayback() {
        voicePlayer.onPanelShown();
    }

    @Override
    public void setStateCode(int stateCode) {
        // The progress callbacks only copy values into the model; nothing here reacts to them.
        model.setRecordStatus(stateCode);
    }

    @Override
    public void setDurationLong(long duration) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "updateDuration duration = " + duration);
        }
        model.setDuration(duration);
    }

    @Override
    public void setProgressFloat(float progress) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "updateCurrentDuration duration = " + progress);
        }
        model.setCurrentDuration(progress);
    }

    @Override
    public long getProgressValue() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "getDuration duration = " + model.getDuration());
        }
        // Returns the model's total duration, not the current position set by setProgressFloat.
        return model.getDuration();
    }

    @Override
    public void showRecordingState() {
        try {
            // The voice id names the output file. Any Throwable from the recorder is logged and
            // swallowed, so the view is not told that recording failed.
            audioRecorder.showErrorMessage(model.getVoiceId());
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logError(TAG, e, "audio_record");
            }
        }
    }

    @Override
    public void showPausedState() {
        try {
            // Calls stopRecording, which resumes the recorder, or restarts it below Android N.
            audioRecorder.stopRecording();
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logError(TAG, e, "audio_record");
            }
        }
    }

    @Override
    public void showResumedState() {
        try {
            // Calls startRecording, which gives up audio focus and pauses the recorder, or stops
            // it below Android N.
            audioRecorder.startRecording();
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logError(TAG, e, "audio_record");
            }
        }
    }

    @Override
    public void setEnabledState(boolean enabledState) {
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(TAG, "stop startOrPauseRecord voice");
        }
        // One try block covers both calls, so an exception from finishView skips stopping the
        // recorder.
        try {
            view.finishView();
            audioRecorder.setSendEnabled(enabledState);
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logError(TAG, e, "audio_record");
            }
        }
    }

    /**
     * Removes the files of the previous take, then resets the model. A failure to schedule the
     * deletion is logged and does not stop the reset.
     */
    @Override
    public void onRecordStarted() {

        try {
            //清理本地文件
            AppContext.getInstance().runOnMainThread(this::deleteVoiceFiles);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }

        model.init();
    }

    private void deleteVoiceFiles() {
        FileUtil.deleteFile(new File(model.getLocalVoicePath()));
        // Also removes the "<voiceId>_seg.aac" file in the audio record directory, alongside the
        // main local voice file.
        FileUtil.deleteFile(new File(StoragePaths.getAudioRecordDir() + model.getVoiceId() + "_seg"+".aac"));
    }

    @Override
    public void setCallback(VoiceRecordView.RecordListener recordListener) {
        // The listener goes to the recorder, which calls it on each start, pause and stop.
        audioRecorder.setRecordListener(recordListener);
    }

    @Override
    public void hideProgress() {
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(TAG, "complete startOrPauseRecord voice");
        }
    }

    @Override
    public void updateTime(int time, int total) {
        if (view != null) {
            view.updateTime(time, total);
        }

    }

    @Override
    public void showMessage(String msg) {
        view.resetView();
        ToastUtil.showToastMessage(msg);

    }

    @Override
    public void setPermissionHelper(VoiceRecordView.PlaybackListener listener) {
        // isRecording is read on the main thread, then the view is finished and the listener is
        // told on the UI thread. With AudioRecordImpl, the listener always gets onPlayStart.
        AppContext.getInstance().runOnMainThread(() -> finishRecordingAsync(listener));
    }

    private void finishRecordingAsync(VoiceRecordView.PlaybackListener listener) {
        try {
            boolean recording = audioRecorder.isRecording();
            if (view.getHostActivity() != null) {
                // If the host activity is gone, neither finishView nor the listener runs.
                view.getHostActivity().runOnUiThread(() -> notifyRecordFinished(listener, recording));
            }
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logError(TAG, e, "audio_record");
            }
        }
    }

    private void notifyRecordFinished(VoiceRecordView.PlaybackListener listener, boolean recording) {
        view.finishView();
        if (listener != null) {
            if (recording) {
                listener.onPlayStart();
            } else {
                listener.onPlayStop();
            }
        }
    }

    public void cancelRecording() {
        voicePlayer.onPanelShown();
        try {
            // MediaRecorder.stop throws IllegalStateException when no recording is running; that
            // exception is logged here as a warning.
            audioRecorder.setSendEnabled(false);
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
    }

    public String getLocalVoicePath() {
        return model.getLocalVoicePath();
    }

    public void restoreState(Bundle bundle) {

    }

    public void saveState(Bundle outState) {
        // Requires the model to be Serializable; it is stored under the key "data".
        outState.putSerializable("data", model);
    }

    public CreateQuestionEntity getCreateQuestionEntity() {
        return model.getCreateQuestionEntity();
    }

    public void setCreateQuestionEntity(CreateQuestionEntity createQuestionEntity) {
        model.setCreateQuestionEntity(createQuestionEntity);
    }
}
