/*
 * Adds mixing of a selected background voice into the recording before the publish page opens.
 * publishMixedVoice finds the background audio in a local cache and downloads it when absent.
 * startMixing then runs AudioMixerHelper while a Handler advances a progress dialog; the progress
 * and cancelled fields are shared between that Handler and the mixer callbacks. When mixing
 * succeeds, or when no background voice is set, openPublishPage hands the model to
 * PublishSquareVoiceActivity.
 */
package com.jallenia.douqu.voice;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app.file.StoragePaths;
import app2.TaskExecutor;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HashUtils;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.media.AudioMixerHelper;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.square.PublishSquareVoiceActivity;
import com.jallenia.douqu.square.views.AudioMixerDialog;
import com.lzy.okgo.OkGo;
import callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class MixVoicePresenter extends MakeVoicePresenter {


    private static final int MAX_PROGRESS = 360;
    private static final int PROGRESS_INTERVAL_MS = 5 * 1000;
    private Voice voice;
    private int progress = 0;
    private boolean cancelled = false;
    private AudioMixerDialog mixerDialog;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The mixer callbacks set cancelled, which ends the tick loop at its next message.
            if(cancelled)
            {
                return;
            }
            progress++;
            mixerDialog.setProgress(progress);

            // The Looper recycles msg after handleMessage returns, so a copy is queued instead.
            // The delay comes from arg1, which startMixing sets.
            handler.sendMessageDelayed(Message.obtain(msg), msg.arg1);
        }


    };


    public MixVoicePresenter(VoiceContract.VoiceView view) {
        super(view);
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    private void openPublishPage(String filePath) {
        MakeVoiceModel voiceModel = model;
        if (!voiceModel.hasImages()) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.please_select_images));
            return;
        }
        // getProgressValue returns the model's own duration, so this keeps the value already
        // stored.
        voiceModel.setDuration(getProgressValue());
        voiceModel.setLocalVoicePath(filePath);
        PublishSquareVoiceActivity.start(view.getHostActivity(), voiceModel);
    }

    @Override
    public long getProgressValue() {
        return super.getProgressValue();
    }

    public void publishMixedVoice(String filePath) {
        //这里处理混音
        if (voice == null) {
            // Without a background voice, no mixing happens and the raw recording is published.
            openPublishPage(model.getLocalVoicePath());
            return;
        }
        float scale = voice.getVolume();
        String dir = StoragePaths.getVoiceDir();
        String url = voice.getUrl();
        // The cache file is named by the MD5 hex of the URL, so audio already downloaded from the
        // same URL is reused.
        String md5 = HashUtils.md5Hex(url);
        File file = new File(dir, md5);
        showMixerDialog();
        if (file.exists()) {
            // The recording is passed with 1.0f and the background with the voice's own volume.
            startMixing(filePath, model.getLocalVoicePath(), file.getAbsolutePath(), 1.0f, scale);
        } else {
            FileCallback fileCallback = new FileCallback(dir, md5) {
                @Override
                public void onSuccess(File file, Call call, Response response) {
                    if(AppLogger.isLoggingAvailable()) {
                        AppLogger.logInfo(TAG, "文件下载成功 url = " + file.getAbsolutePath());
                    }
                    startMixing(filePath, model.getLocalVoicePath(), file.getAbsolutePath(), 1.0f, scale);
                }
            };
            OkGo
                    .get(voice.getUrl())
                    .execute(fileCallback);
        }
    }



    private void showMixerDialog() {
        // The dialog is created once and reused by later mixes.
        if(mixerDialog == null) {
            mixerDialog = new AudioMixerDialog(view.getHostActivity());
        }
        view.getPresenter().attachDialog(mixerDialog);
        view.getPresenter().showCurrentDialog();
    }

    private void startMixing(String outputFile, String fightPath, String voicePath, float voiceMute, float scale) {
        progress = 1;
        cancelled = false;
        Message msg = Message.obtain();
        msg.what = 1;
        // 5 * 1000 / 360 is integer division, which gives a 13 ms tick, so 360 ticks take 4680 ms.
        msg.arg1 = 5 * 1000 / MAX_PROGRESS;
        handler.sendMessageDelayed(msg, msg.arg1);
        AudioMixerHelper.mixAudio(outputFile, fightPath, voicePath, 0, model.getDuration(), voice.getDuration(), voiceMute, scale, new AudioMixerHelper.MixCallback() {
            @Override
            public void onError(String msg) {
                cancelled = true;
                view.getHostActivity().runOnUiThread(() -> showError(msg));
            }

            private void showError(String msg) {
                view.getPresenter().dismiss();
                ToastUtil.showToastMessage(msg);
            }

            @Override
            public void onSuccess(String filePath) {
                cancelled = true;
                // Dialog and view work is posted to the UI thread, as in onError.
                view.getHostActivity().runOnUiThread(() -> showSuccess(filePath));
            }

            private void showSuccess(String filePath) {
                mixerDialog.setProgress(MAX_PROGRESS);
                // Keeps the full bar on screen for one second before the dialog is dismissed and
                // the publish page opens.
                TaskExecutor.postDelayed(() -> finishMixing(filePath), 1000);
            }

            private void finishMixing(String filePath) {
                view.getPresenter().dismiss();
                openPublishPage(filePath);
            }
        });
    }

    @Override
    public void cancelRecording() {
        super.cancelRecording();
        if (handler != null) {
            // Drops the pending progress ticks, so the loop stops after cancellation.
            handler.removeCallbacksAndMessages(null);
        }
    }
    public BaseUnificationItemModel  getSelectedWords()
    {
        return model.getSelectedWords();
    }

    public void setSelectedWords(BaseUnificationItemModel selectedWords) {
        model.setSelectedWords(selectedWords);
    }
}
