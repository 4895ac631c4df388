/*
 * Shows one quick-voice category as a tab strip over a pager of voice packages, with an optional
 * store button and a send button. refreshVoiceData reads the category's VoiceData from
 * MatchManager and builds a new VoiceTabAdapter. It passes this fragment as the
 * FightStateProvider, whose getState tells the adapter which tab to highlight. The host activity
 * supplies the fight, send, selected-voice and popup callbacks, and EventBus events for package
 * delete, package update and voice selection refresh the pager. updatePageIndicator moves the
 * visible tab background to the selected page.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.ViewPagerFixed;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.models.VoiceData;
import com.jallenia.douqu.square.mvp.entity.SelectedVoiceEntity;
import com.jallenia.douqu.store.models.LinkTabModel;
import com.jallenia.douqu.store.views.StoreActivity;

import event.PackageDeleteEvent;
import event.PackageUpdateEvent;
import event.VoiceSelectEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快捷语音首页
 */
public class QuickVoiceFragment extends BaseFragment implements TabViewPagerHelper.TabFragment, FightStateProvider {


    /**
     * Stores the arguments under category, isFightMode and selectedVoice, which onCreate reads
     * back. category must be a LinkTabModel, because findViews and VoiceTabAdapter cast it.
     */
    public static QuickVoiceFragment newInstance(TabViewPagerHelper.ICategory category,
                                                 boolean fightMode, SelectedVoiceEntity selectedVoice) {

        QuickVoiceFragment fragment = new QuickVoiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putBoolean("isFightMode", fightMode);
        args.putSerializable("selectedVoice", selectedVoice);
        fragment.setArguments(args);
        return fragment;
    }


    private View addView;
    private SessionCallbacks.FightCallbacks callback;
    private TabViewPagerHelper.ICategory category;
    private IndicatorViewPager indicatorViewPager;
    private ScrollIndicatorView indicator;
    private ViewPagerFixed viewPager;
    private VoiceTabAdapter adapter;
    private SessionCallbacks.ViewProvider popupHelper;
    /**
     * Starts empty so the adapter still has data when MatchManager returns nothing for the
     * category.
     */
    private VoiceData voiceData = new VoiceData();
    private SessionCallbacks.ActionListener sendListener;
    private View sendBtn;
    private SelectedVoiceEntity selectedVoice;
    private boolean fightMode;
    private SessionCallbacks.SelectedVoiceListener chatHost;

    @Override
    protected int getLayoutRes() {
        return R.layout.item_first_quick_voice;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement all four callback interfaces; otherwise these casts
        // throw ClassCastException.
        callback = (SessionCallbacks.FightCallbacks) context;
        sendListener = (SessionCallbacks.ActionListener) context;
        chatHost = (SessionCallbacks.SelectedVoiceListener) context;
        popupHelper = (SessionCallbacks.ViewProvider) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = (TabViewPagerHelper.ICategory) bundle.getSerializable("category");
            fightMode = bundle.getBoolean("isFightMode");
            selectedVoice = (SelectedVoiceEntity) bundle.getSerializable("selectedVoice");

            // onAttach runs before onCreate, so chatHost is already set here. When the host's
            // current selection is a different object, it replaces the one from the arguments.
            if (selectedVoice != chatHost.getSelectedVoice()) {
                selectedVoice = chatHost.getSelectedVoice();
            }

        }
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void findViews(View view) {
        super.findViews(view);
        viewPager = view.findViewById(R.id.viewpager);
        indicator = view.findViewById(R.id.indicator);
        addView = view.findViewById(R.id.addView);
        sendBtn = view.findViewById(R.id.sendBtn);
        LinkTabModel tab = (LinkTabModel) category;
        // The store button is shown only for tabs whose model reports isMore.
        addView.setVisibility(tab.isMore() ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void bindData() {
        super.bindData();
        indicator.setSplitAuto(false);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // The IndicatorViewPager must exist before refreshVoiceData runs, because that method sets
        // its adapter.
        refreshVoiceData();
    }

    private void refreshVoiceData() {
        VoiceData data = MatchManager.getInstance().getVoiceDataByCategory(category);
        // A null result keeps the previous VoiceData instead of clearing the pager.
        if (data != null) {
            voiceData = data;
        }
        // Each refresh builds a new adapter with the current fight mode and selected voice,
        // replacing the one held in the field.
        adapter = new VoiceTabAdapter(getContext(), this, popupHelper, voiceData, category, fightMode, selectedVoice);
        adapter.setCallback(callback);
        indicatorViewPager.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        addView.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

    }

    @Override
    protected ViewGroup createWrapperView() {
        return createLinearLayout();
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.addView:
                StoreActivity.launch(getContext());
                break;
            case R.id.sendBtn:
                if (sendListener != null) {
                    sendListener.onActionTriggered();
                }
                break;
        }
    }

    private void updatePageIndicator(int position) {
        // getPreSelectItem returns -1 when nothing was selected before. The background is shown on
        // the new tab first and hidden on the previous tab only when it differs, so reselecting
        // the same tab keeps it visible.
        int preIndex = indicator.getPreSelectItem();

        View data = indicator.getItemView(position);
        if (data != null) {
            View bgImageView = data.findViewById(R.id.bgImageView);
            if (bgImageView != null) {
                bgImageView.setVisibility(View.VISIBLE);
            }
        }

        if (preIndex > -1 && preIndex != position) {
            data = indicator.getItemView(preIndex);
            if (data != null) {
                View bgImageView = data.findViewById(R.id.bgImageView);
                if (bgImageView != null) {
                    bgImageView.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    @Override
    protected void trackResume() {

    }

    @Override
    protected void trackPause() {

    }

    @Override
    public void bindCategory(int position, TabViewPagerHelper.ICategory category, boolean requestFocus) {
        // Only this three-argument variant updates the category; the four-argument variant leaves
        // it unchanged.
        this.category = category;
    }

    @Override
    public void bindCategory(int position, TabViewPagerHelper.ICategory category, boolean requestFocus, boolean lazyLoad) {

    }

    @Override
    public TabViewPagerHelper.ICategory getCategory() {
        return category;
    }

    @Override
    public int getState() {
        // VoiceTabAdapter reads this value to decide which tab gets the highlighted background.
        return indicator.getCurrentItem();
    }

    @Override
    public void resetState() {
        if (callback != null) {
            callback.onPanelShown();
        }
    }

    @Override
    public String getStateLabel() {
        return category.getName();
    }

    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageDelete(PackageDeleteEvent deleteEvent) {
        if (deleteEvent == null) {
            return;
        }
        // Only packages whose parent category type equals this fragment's category type trigger a
        // refresh. The adapter keeps its VoiceData and is only notified.
        String firstCategoryType = category.getCategoryType();
        if (!TextUtils.equals(firstCategoryType, deleteEvent.getVoicePackage().getParentCategoryType())) {
            return;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageUpdate(PackageUpdateEvent updateEvent) {
        if (updateEvent == null) {
            return;
        }

        String firstCategoryType = category.getCategoryType();

        if (!TextUtils.equals(firstCategoryType, updateEvent.getVoicePackage().getParentCategoryType())) {
            return;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceSelect(VoiceSelectEvent voiceSelectEvent) {
        // Only the tab whose name equals the localized more string reacts. It rebuilds the adapter
        // from fresh data, jumps to the event's display position without animation, and sets the
        // tab highlight directly.
        String firstCategoryType = category.getName();
        if (!TextUtils.equals(firstCategoryType, ResourceUtil.getString(R.string.more))) {
            return;
        }
        refreshVoiceData();
        indicatorViewPager.setCurrentItem(voiceSelectEvent.getDisplayPosition(), false);
        updatePageIndicator(voiceSelectEvent.getDisplayPosition());
    }

    public ViewGroup getViewPager() {
        return viewPager;
    }
}
