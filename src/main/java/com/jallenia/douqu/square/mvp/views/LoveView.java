/*
 * Shows a swipeable stack of LoveEntity cards loaded through LoveViewModel, with reject, favor and
 * reward buttons that act on the top card. onInitView wires the listeners and requests page 0.
 * Each result reaches updateItems, which appends it to the adapter and sets the button icons from
 * the first entity. Removing a card moves the icons to the new top card, and the count callback
 * can request page 1. Favor and reward go through RewardController; their callbacks mark the
 * operator as the current user's and refresh the icons, and a reward also opens a chat.
 */
package com.jallenia.douqu.square.mvp.views;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.TitleBar;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.tencent.imsdk.TIMConversationType;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.session.ChatListActivity;
import com.jallenia.douqu.square.RewardController;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.square.mvp.entity.LoveEntity;
import com.jallenia.douqu.square.mvp.presenters.LoveViewModel;

public class LoveView extends BaseViewDelegate<LoveViewModel, CommonModelList<LoveEntity>> implements SwipeFlingAdapterView.onFlingListener, SwipeFlingAdapterView.OnItemClickListener {
    /**
     * Compared by equality in onAdapterAboutToEmpty, so a load is requested only when the swipe
     * view reports exactly three remaining cards, not at any lower count.
     */
    private static final int PELOAD_THRESHOLD = 3;
    @BindView(R.id.swipeView)
    protected SwipeFlingAdapterView mSwipeView;
    @BindView(R.id.rejectView)
    protected ImageView mRejectView;
    @BindView(R.id.cpView)
    protected ImageView mCpView;
    @BindView(R.id.rewardView)
    protected ImageView mRewardView;
    /**
     * Created lazily from the first data batch and null until then, which
     * removeFirstObjectInAdapter, onViewClicked, onHidden and onDestroy check for.
     */
    private LoveAdapter adapter;

    private RewardController rewardController = new RewardController();
    private Context context6;

    /**
     * Routes through updateItems, which itself calls the base onDataChanged, so base handling
     * still runs once per batch.
     */
    @Override
    protected void onDataChanged(CommonModelList<LoveEntity> result) {
        updateItems(result);
    }


    @Override
    protected void onInitView(LifecycleOwner loadManager, LinkModel linkModel, View rootView) {
        mRejectView.setOnClickListener(this);
        mCpView.setOnClickListener(this);
        mRewardView.setOnClickListener(this);
        mSwipeView.setFlingListener(this);
        mSwipeView.setOnItemClickListener(this);

        loadPage(0);
    }

    /**
     * Does nothing when no view model is supplied; otherwise asks it to load the given page for
     * this view and its linkModel.
     */
    private void loadPage(int page) {
        LoveViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.onBindView(this, linkModel, page);
        }
    }

    @Override
    protected boolean needsViewModel() {
        return true;
    }

    @Override
    protected void applyTitleBar(TitleBar mTitleBar, TitleBarModel titleBar) {
        super.applyTitleBar(mTitleBar, titleBar);
        mTitleBar.setBackgroundResource(R.color.transparent);
    }

    /**
     * Every batch, including the first, goes to addItems after the lazy adapter creation. The
     * icons come from the batch's first entity; an empty batch leaves them as they were.
     */
    protected void updateItems(CommonModelList<LoveEntity> commonModelList) {
        super.onDataChanged(commonModelList);

        if (adapter == null) {
            adapter = new LoveAdapter(context6, commonModelList.getData());
            mSwipeView.setAdapter(adapter);
        }
        adapter.addItems(commonModelList.getData());

        if (commonModelList.getData().isEmpty()) {
            return;
        }
        LoveEntity loveEntity = commonModelList.getData().get(0);
        updateOperatorIcons(loveEntity);
    }

    /**
     * Favor and reward each show their highlighted drawable only when that operator exists and
     * isMe is true; a null operator falls back to the plain icon. The reject icon is reset every
     * time.
     */
    private void updateOperatorIcons(LoveEntity loveEntity) {
        UnificationOperatorModel favor = loveEntity.getFavor();
        if (favor != null && favor.isMe()) {
            mCpView.setImageResource(R.drawable.icon_love_cp_);
        } else {
            mCpView.setImageResource(R.drawable.icon_love_cp);
        }
        UnificationOperatorModel reward = loveEntity.getReward();
        if (reward != null && reward.isMe()) {
            mRewardView.setImageResource(R.drawable.icon_love_reward_);
        } else {
            mRewardView.setImageResource(R.drawable.icon_love_reward);
        }
        mRejectView.setImageResource(R.drawable.icon_love_reject);
    }

    @Override
    public View createView(Context context, ViewGroup container) {
        context6 = context;
        return View.inflate(context, R.layout.view_love, container);
    }

    @Override
    public void onRightCardExit(Object dataObject) {

    }

    @Override
    public void onLeftCardExit(Object o) {

    }

    @Override
    public void onScroll(float scrollProgressPercent, float scrollOffset) {

    }

    @Override
    public void onItemClicked(MotionEvent event, View v, Object dataObject) {
        if (AppLogger.isDebug()) {
            AppLogger.logDebug("loveView", "dataObject = " + dataObject);
        }
        // A null dataObject is covered by the check below; an object of another type would throw
        // ClassCastException here.
        LoveEntity loveEntity = (LoveEntity) dataObject;
        if (loveEntity != null && loveEntity.getLink() != null) {
            loveEntity.getLink().linkTo(context6);
        }
    }

    @Override
    public void removeFirstObjectInAdapter() {
        // After the top card is dropped, the icons follow the new top card; when the stack becomes
        // empty they keep the last card's state.
        if (adapter == null) return;
        adapter.removeItem(0);
        if (!adapter.isEmpty()) {
            updateOperatorIcons(adapter.getItem(0));
        }
    }

    @Override
    public void onAdapterAboutToEmpty(int up) {
        if (up == PELOAD_THRESHOLD) {
            // Always page 1: the page number does not advance, so each trigger requests the same
            // page again.
            this.loadPage(1);
        }
    }

    @Override
    protected void onViewClicked(View view) {
        super.onViewClicked(view);
        switch (view.getId()) {
            case R.id.rejectView:
                mSwipeView.selectLeft();
                break;
            case R.id.cpView:
                if (adapter == null || adapter.isEmpty()) {
                    break;
                }
                // The entity is captured here, so the callback updates this card even if the top
                // card changes before confirmation.
                LoveEntity favorEntity = adapter.getItem(0);
                if (favorEntity.getFavor() != null) {
                    rewardController.sendGift(context6, null, favorEntity.getFavor(), "favor", null, model -> onFavorConfirmed(favorEntity, model));
                }
                break;
            case R.id.rewardView:
                if (adapter == null || adapter.isEmpty()) {
                    break;
                }
                LoveEntity rewardEntity = adapter.getItem(0);
                if (rewardEntity.getReward() != null) {
                    rewardController.requestReward(context6, null, rewardEntity.getReward(), model -> onRewardConfirmed(rewardEntity, model));
                }
                break;
        }
    }

    /**
     * Marks the favor as made by the current user so updateOperatorIcons picks the highlighted
     * drawable; the returned model is not used.
     */
    private void onFavorConfirmed(LoveEntity loveEntity, UnificationOperatorModel model) {
        loveEntity.getFavor().setIsMe(1);
        updateOperatorIcons(loveEntity);
    }

    private void onRewardConfirmed(LoveEntity loveEntity, UnificationOperatorModel model) {
        loveEntity.getReward().setIsMe(1);
        updateOperatorIcons(loveEntity);
        // After a confirmed reward, opens a one-to-one conversation with the card's user.
        ChatListActivity.startChatActivityWithReply(context6,
                loveEntity.getUser().getId(), TIMConversationType.C2C,
                ChatListActivity.class, 1);
    }

    @Override
    public void onHidden() {
        if (adapter != null) {
            adapter.pauseAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAll();
        }
    }
}
