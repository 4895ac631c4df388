/*
 * Declares the calls a voice screen offers its presenter: reset, progress and time updates,
 * loading and message display, closing, and access to the host activity and a DialogHelper.
 * CommunicationView adds showing a CommunicationModel.
 */
package com.jallenia.douqu.voice;

import android.app.Activity;

import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.square.models.CommunicationModel;

/**
 * 声音view 层和presenter 层的契约类
 *
 */
public interface VoiceContract {

    interface VoiceView{
        void resetView();
        void updateTime(int progress,int time);
        DialogHelper getPresenter();
        Activity getHostActivity();
        void setLoadingVisible(boolean visible);
        void showToast(String msg);
        void showError(String msg);
        void finishView();
    }

    public interface CommunicationView extends VoiceView{
        void showCommunication(CommunicationModel communicationModel);
    }
}
