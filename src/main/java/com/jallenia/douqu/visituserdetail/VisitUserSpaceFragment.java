/*
 * Shows a user's space content list, with the love shortcut hidden, empty lists not allowed and an
 * empty-state panel sized for the screen. After each setLoading and on each RefreshEvent2 it
 * checks whether the adapter holds no data; if so it shows emptyScrollView and sizes
 * emptyImageView, and when the "searchAcct" param equals the signed-in user id it also scales the
 * padding and record button from the screen size. A VoiceTagBuilder event triggers a refresh
 * through onPositionChanged(1). The state overrides force emptyScrollView visible or gone after
 * the base class has drawn each state.
 */
package com.jallenia.douqu.visituserdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app2.AppContext;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.unification.models.EmptyModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.voice.VoiceTagBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitUserSpaceFragment extends VisitUserContentFragment {

    /**
     * No "showRecordView" argument is set, so parseArguments reads false and the CP badge stays
     * hidden.
     */
    public static VisitUserSpaceFragment newInstance(TabViewPagerHelper.ICategory category, LinkModel linkModel) {
        VisitUserSpaceFragment f = new VisitUserSpaceFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putSerializable("link", linkModel);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Hidden again after the base class, which sets visibility from showRecordView.
        loveImageView.setVisibility(View.GONE);
        // The base bindData has usually registered this same instance already, and EventBus
        // collects subscriber methods from the whole class hierarchy, so this check normally skips
        // a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Runs the base step, including the presenter's addCount(0), before re-checking whether
        // the empty panel is needed.
        super.setLoading(loading);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (getAdapter().getData().isEmpty()) {
            emptyScrollView.setVisibility(View.VISIBLE);
            String curUserId = AppContext.getInstance().getUserId();
            // The params map exists because onPositionChanged creates it before any load, and a
            // missing key yields null, which TextUtils.equals treats as equal only to a null user
            // id.
            String userId = link.getParams().get("searchAcct");
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyImageView.getLayoutParams();
            if (TextUtils.equals(curUserId, userId)) {
                float minScreenSide = ScreenUtil.getMinScreenSide();
                float maxScreenSide = ScreenUtil.getMaxScreenSide() -
                        getResources().getDimension(R.dimen.title_bar_height) -
                                ScreenUtil.getStatusBarHeight(getActivity());
                // Sizes are fractions of the screen; for a 1080 px short side the width is
                // (int)(1080 * 0.97866666) = 1056, and if maxScreenSide works out to 2000 px the
                // height is 325.
                layoutParams.width = (int) (minScreenSide * 0.97866666f);
                layoutParams.height = (int) (maxScreenSide * 0.16252074f);
                // With the same 2000 px, the top padding and record margin are 99 px and the
                // record button height is 119 px, each truncated by the int cast.
                int top = (int) (maxScreenSide * 0.049751244f);
                emptyScrollView.setPadding(0, top, 0, 0);
                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) recordTextView.getLayoutParams();
                layoutParams2.topMargin = top;
                layoutParams2.height = (int) (maxScreenSide * 0.05970149f);
            } else {
                // When viewing another user, the image gets a fixed size, and the description and
                // record button are hidden.
                layoutParams.width = ScreenUtil.dpToPx(366.0F);
                layoutParams.height = ScreenUtil.dpToPx(97.0F);
                descView.setVisibility(View.GONE);
                recordTextView.setVisibility(View.GONE);
            }
        } else {
            emptyScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Each of these three states forces the empty panel visible after the base class has drawn the
     * state; the null check covers calls before findViews has run.
     */
    @Override
    protected void showEmptyModel(EmptyModel emptyModel) {
        super.showEmptyModel(emptyModel);
        if (emptyScrollView != null) emptyScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showEmptyMessage(CharSequence msg) {
        super.showEmptyMessage(msg);
        if (emptyScrollView != null) emptyScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showNetworkError() {
        super.showNetworkError();
        if (emptyScrollView != null) emptyScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * These two states hide the empty panel instead.
     */
    @Override
    protected void showErrorState() {
        super.showErrorState();
        if (emptyScrollView != null) emptyScrollView.setVisibility(View.GONE);
    }

    @Override
    protected void showEmptyModelState(EmptyModel emptyModel) {
        super.showEmptyModelState(emptyModel);
        if (emptyScrollView != null) emptyScrollView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceTagEvent(VoiceTagBuilder event) {
        if (event == null) return;
        // Flag 1 requests a refresh, reloading the list after a voice tag event.
        onPositionChanged(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent2 event) {
        if (event == null) return;
        // Recomputes only the empty panel; no data is reloaded.
        updateEmptyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base onDestroy has already unregistered this instance, so the check avoids
        // unregistering it twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean isEmptyAllowed() {
        // Reverses the base class's true, so this page does not allow an empty list.
        return false;
    }


}
