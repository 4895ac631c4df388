/*
 * Screen contract that JsEventPresenter talks to. getActivity supplies the context for routing,
 * requests, clipboard and image browsing, while showShareChannels and updateTitle carry share and
 * NAVIGATION results. Extending ShareMsgProvider makes each implementer also the source of share
 * messages.
 */
package com.jallenia.douqu.web;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.jallenia.douqu.square.models.TitleModel;

public interface WebActivityView extends ShareDialog2.ShareMsgProvider {
    BaseActivity getActivity();

    void showToast(String toast);

    void sendEvent(String event,String data);

    void setTitle(String title, boolean smoothScroll);

    void setRightViewState(boolean enabled, int alpha);

    void showShareChannels(String[] shareTypes);

    /**
     * WebActivity returns itself here.
     */
    ShareDialog2.ShareMsgProvider getShareMsgProvider();

    void setRightImageRes(int resId);

    void setRightText(String text);

    void cancelDownload();

    void setTitleRes(int resId);

    void setSubtitle(String subtitle);

    boolean isShareEnabled();

    void hideProgress();

    void reloadPage();

    void updateTitle(TitleModel titleModel);

    void showPageProgress(int pageProgress,int lastProgress,int url);

    void setLoadingProgress(int progress);

    int getProgress();

    int getLoadCount();

    void onSwipeBack();
}
