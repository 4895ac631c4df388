/*
 * Declares a recording widget with start, stop, send enabling, error display and a recording-state
 * query. RecordListener reports play changes, completion and the saved path, and PlaybackListener
 * reports play start and stop.
 */
package com.jallenia.douqu.voice;

/**
 * 录音view
 *
 */
public interface VoiceRecordView {

    void startRecording() throws Throwable;
    void stopRecording() throws Throwable;
    void setSendEnabled(boolean enabled) throws Throwable;
    void showErrorMessage(String message) throws Throwable;
    boolean isRecording();
    void setRecordListener(RecordListener listener);

    public interface RecordListener{
        void onPlayStateChanged(boolean isPlaying);
        void onRecordFinished();
        void onRecordSaved(String path);
    }

    public interface PlaybackListener {
        void onPlayStart();
        void onPlayStop();
    }
}
