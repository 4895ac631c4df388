/*
 * Drives one reused MediaRecorder for voice capture and reports run and pause transitions to a
 * RecordListener. showErrorMessage configures and starts a fresh recording named after its
 * argument. startRecording and stopRecording pause and resume that recording, using stop and start
 * below Android N, and setSendEnabled ends it. showErrorMessage must run before the others,
 * because only it prepares the recorder.
 */
package com.jallenia.douqu.voice;

import android.media.MediaRecorder;
import android.os.Build;

import app.file.StoragePaths;
import com.zallarix.util.AppLogger;
import com.jallenia.douqu.session.VoicePlayerHelper;

import java.io.File;

public class AudioRecordImpl implements VoiceRecordView {

    private static final String TAG = "AudioRecordImpl";
    private MediaRecorder recorder = new MediaRecorder();
    /**
     * Only the pre-N path reads this index, and it increments once per recording, so id "abc"
     * gives abc/abc0.wav and then abc/abc1.wav.
     */
    private int segmentIndex ;
    private RecordListener listener;

    @Override
    public void showErrorMessage(String str) throws Throwable {
        VoicePlayerHelper.getInstance().requestFocus();
        // reset returns the reused recorder to its initial state, so it can be configured again
        // after an earlier session.
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 30 * 1000 caps each recording at 30 seconds.
        recorder.setMaxDuration(30 * 1000);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOnErrorListener((mr, what, extra) -> onRecorderError(mr, what, extra));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.setOutputFile(StoragePaths.getAudioRecordDir() + str + ".aac");
        } else {
            recorder.setOutputFile(StoragePaths.getAudioRecordDir() + str + File.separator + str + (segmentIndex++) + ".wav");
        }

        // prepare must follow every setter above and precede start, or MediaRecorder throws
        // IllegalStateException.
        recorder.prepare();

        recorder.start();
        notifyRecording(true);
    }

    // The progress helper ticks while the recorder runs (onRecordFinished starts its clock) and
    // stops ticking when it pauses or stops.
    private void notifyRecording(boolean running) {
        if (listener == null) {
            return;
        }
        if (running) {
            listener.onRecordFinished();
        } else {
            listener.onPlayStateChanged(true);
        }
    }

    private static void onRecorderError(MediaRecorder mr, int what, int extra) {
        if(AppLogger.isLoggingAvailable()) {
            AppLogger.logError(TAG, "what = " + what + " extra = " + extra, "audio_record");
        }
    }

    @Override
    public void startRecording() {
        VoicePlayerHelper.getInstance().abandonFocus();
        // MediaRecorder.pause exists only from API 24, so older devices stop instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.pause();
        } else {
            recorder.stop();
        }
        notifyRecording(false);
    }

    @Override
    public void stopRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.resume();
        } else {
            recorder.start();
        }
        notifyRecording(true);
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        notifyRecording(false);
        recorder.stop();
    }

    @Override
    public boolean isRecording() {
        // Returns true without consulting the recorder, so MakeVoicePresenter.finishRecordingAsync
        // always takes the onPlayStart branch.
        return true;
    }

    @Override
    public void setRecordListener(RecordListener recordListener) {
        listener = recordListener;
    }
}
