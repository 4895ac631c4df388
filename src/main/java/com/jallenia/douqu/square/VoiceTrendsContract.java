/*
 * Groups the view, model and presenter interfaces of a voice trends detail screen. The model loads
 * and holds the detail, and the presenter starts, restores and exposes it. The view displays the
 * detail, updates a button's state, and also serves as a share channel and a reward callback.
 */
package com.jallenia.douqu.square;

import android.content.Context;
import android.os.Bundle;

import com.zallarix.ccplayer.base.RequestCallbacks;
import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.jallenia.douqu.square.models.VoiceTrendsDetailModel;

import mvp.StoreContract;
import app.itemview.ViewHelper;

public interface VoiceTrendsContract {

    interface DetailView extends ShareChannel, StoreContract.RewardCallback {

        void setButtonState(String entityId, int viewType, boolean state);

        void showDetail(VoiceTrendsDetailModel detail);

        Context getContext();

        ViewHelper getViewHelper();
    }


    interface DetailModel {
        VoiceTrendsDetailModel getDetail();

        void setDetail(VoiceTrendsDetailModel detail);

        void loadDetail(Object tag, int dialogId, RequestCallbacks.Callback<VoiceTrendsDetailModel> callback);
    }

    interface Presenter {
        void start();

        void restore(Bundle savedInstanceState);

        VoiceTrendsDetailModel getDetail();
    }
}
