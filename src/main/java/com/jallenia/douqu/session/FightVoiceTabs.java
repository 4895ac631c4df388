/*
 * Builds the tabbed voice-package panel of a chat screen. bindViews finds the pager and hints
 * popup, then setupTabs binds the pager, styles or hides the tab indicator, registers on EventBus
 * and starts category preparation. prepareCategories takes the QuickVoice from MatchManager and
 * keeps only the fight category in fight mode, or else moves a leading fight category near the
 * end. It then clears every voice's play, cooldown and selection state and hands the result to
 * TabViewPagerHelper, which calls createFragment per tab. Package delete and update events rebuild
 * the tabs from the stored QuickVoice, and FightCallbacks panel calls are passed to a
 * VoicePlayerPresenter.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.base.TabViewPagerHelper.ICategory;
import com.zallarix.ccplayer.base.TabViewPagerHelper.TabCallback;
import com.zallarix.ccplayer.base.TabViewPagerHelper.TabFragment;
import com.zallarix.util.GuideHelper;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.PagerSlidingTabStripViewPager;
import com.zallarix.widget.headerViewPager.HeaderScrollHelper;
import com.jallenia.douqu.R;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.VoiceTextPopup;
import com.jallenia.douqu.models.QuickVoice;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.models.VoiceData;
import com.jallenia.douqu.models.VoiceSet;
import com.jallenia.douqu.square.mvp.entity.SelectedVoiceEntity;
import app.config.AppState;
import app2.AppContext;
import event.PackageDeleteEvent;
import event.PackageUpdateEvent;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 对战语音包面板
 */
public class FightVoiceTabs implements TabCallback,
        SessionCallbacks.FightCallbacks{
    /**
     * Builds and holds the tab fragments, calling back into createFragment and onTabSelected on
     * this object.
     */
    private TabViewPagerHelper tabHelper = new TabViewPagerHelper(this, 1);
    private PagerSlidingTabStripViewPager tabPager;
    private static final int colorDark = Color.parseColor("#333333");
    private static final int colorGray = Color.parseColor("#999999");
    private static final int colorRed = Color.parseColor("#F74547");
    //延迟和实际数据的变更听者，统一在voicePlayerPresenter中管理
    private SessionCallbacks.FightCallbacks callbacks = new VoicePlayerPresenter();
    /**
     * Set on the UI thread by showCategories; while null, reloadCategories does nothing.
     */
    private QuickVoice quickVoice;
    /**
     * The same object is passed to every QuickVoiceFragment built, so a selection in any tab is
     * read back through getVoice; fragments built before setSelectedVoice keep the old object.
     */
    private SelectedVoiceEntity selectedVoice = new SelectedVoiceEntity();
    /**
     * Read by setupTabs and by every category build, so it must be set before setupTabs.
     */
    private boolean fightMode;
    private VoiceTextPopup voiceHelper;

    private View rootView;

    public View getRootView() {
        return rootView;
    }

    public VoiceTextPopup getVoiceHelper() {
        return voiceHelper;
    }

    /**
     * Must run before setupTabs and the visibility methods, which all use tabPager. The hints
     * popup is hidden straight away when AppState.MatchHints is disabled.
     */
    public void bindViews(BaseActivity context) {
        rootView = context.findViewById(R.id.rootView);
        tabPager = (PagerSlidingTabStripViewPager) context.findViewById(R.id.pagerSlidingTabStripViewPager);
        tabPager.setIndicatorBackground(R.drawable.bg_indicator);
        tabPager.setIndicatorHeight((int) context.getResources().getDimension(R.dimen.tab_bar_height));
        voiceHelper = new VoiceTextPopup(context);
        if (!AppState.MatchHints.enabled) {
            voiceHelper.hide();
        }
    }

    protected void setupTabs(BaseActivity context) {
        tabHelper.setUserVisibleHint(false);
        tabHelper.bindPager(tabPager, context.getSupportFragmentManager());
        // Fight mode yields at most one tab, so the indicator is hidden; otherwise tab labels use
        // size 12 with dark and gray colours and a red bar.
        if (fightMode) {
            tabPager.hideIndicator();
        } else {
            tabHelper.setTabLayoutRes(R.layout.tab_top);
            tabPager.getIndicatorViewPager().getIndicatorView().setOnTransitionListener(new OnTransitionTextListener(12, 12, colorDark, colorGray));
            // The bar is 1dp thick and a fixed 36dp wide whatever the tab width, raised 1dp from
            // the bottom.
            tabPager.getIndicatorViewPager().getIndicatorView().setScrollBar(new com.shizhefei.view.indicator.slidebar.ColorBar(context, colorRed, ScreenUtil.dpToPx(1)) {
                @Override
                public int getWidth(int itemWidth) {
                    return ScreenUtil.dpToPx(36);
                }

                @Override
                public int getMarginBottom() {
                    return ScreenUtil.dpToPx(1);
                }
            });
        }
        loadQuickVoiceAsync(context);
        // EventBus throws if the same subscriber registers twice, so setupTabs is meant to run
        // once per instance, paired with onDestroy.
        EventBus.getDefault().register(this);
        // With the indicator visible the height is 33dp + CELL_HEIGHT + 50dp; with it hidden the
        // 33dp term becomes 0.
        tabPager.getLayoutParams().height = (tabPager.isIndicatorVisible() ? ScreenUtil.dpToPx(33) : 0)
                + VoicePackageAdapter.CELL_HEIGHT + ScreenUtil.dpToPx(50);
    }

    /**
     * Hands category preparation to AppContext.runOnMainThread; prepareCategories then posts its
     * result through runOnUiThread.
     */
    private void loadQuickVoiceAsync(final BaseActivity context) {
        AppContext.getInstance().runOnMainThread(() -> prepareCategories(context));
    }

    private void prepareCategories(final BaseActivity context) {
        // Without QuickVoice data no tabs are built and the quickVoice field stays null.
        final QuickVoice quickVoice = MatchManager.getInstance().getQuickVoice();
        if (quickVoice == null) {
            return;
        }
        // The reorder below moves one entry in both the category list and the voice data list, so
        // index i of each keeps describing the same category, which the reset loop relies on.
        List list = quickVoice.getCategories();
        List categories = new ArrayList<>(1);
        if (fightMode) {
            categories.addAll(fightCategoryOf(list));
        } else {
            ICategory category;
            if (!list.isEmpty()) {
                category = (ICategory) list.get(0);
                // A category counts as the fight one when its type is the literal fight or the
                // localized fight string.
                if (TextUtils.equals("fight", category.getCategoryType())
                        || TextUtils.equals(category.getCategoryType(), ResourceUtil.getString(R.string.fight))) {
                    list.remove(0);
                    // The fight tab goes to the second-to-last slot: [F,A,B,C] becomes [A,B,F,C];
                    // with [F,A] only one entry remains after removal, so index is 0 and the order
                    // is unchanged.
                    int index;
                    if (list.size() > 1) {
                        index = list.size() - 1;
                    } else {
                        index = 0;
                    }
                    list.add(index, category);

                    VoiceData voiceData = quickVoice.getVoiceData().remove(0);
                    quickVoice.getVoiceData().add(index, voiceData);
                }
            }
            categories.addAll(list);
        }
        // Walks every category, fight mode included, clearing each voice's elapsed and cooldown
        // durations and its selection; voice data needs at least as many entries as categories.
        for (int i = 0; i < list.size(); i++) {
            List<VoiceSet> voiceSets = quickVoice.getVoiceData().get(i).getVoiceSets();
            for (int j = 0; j < voiceSets.size(); j++) {
                List<Voice> voices = voiceSets.get(j).getVoices();
                for (int k = 0; k < voices.size(); k++) {
                    Voice voice = voices.get(k);
                    voice.setCurrentDuration(0);
                    voice.setCurrentCoolDuration(0);
                    voice.setSelected(false);
                }
            }
        }
        context.runOnUiThread(() -> showCategories(quickVoice, categories));
    }

    private void showCategories(QuickVoice quickVoice, List categories) {
        this.quickVoice = quickVoice;
        tabHelper.initFragments(0, categories, false);
    }

    @Override
    public TabFragment createFragment(ICategory category, List<Fragment> mFragments) {
        return null;
    }

    @Override
    public TabFragment createFragment(ICategory category) {
        return QuickVoiceFragment.newInstance(category, fightMode, selectedVoice);
    }

    @Override
    public void onTabSelected(ICategory category, TabFragment tabFragment, boolean selected, int position) {
        // Rebinds the fragment to its category on every call, whatever the selected flag or
        // position.
        tabFragment.bindCategory(0, category, false, true);
    }

    public Voice getVoice() {
        return selectedVoice.getVoice();
    }

    public void setVoice(Voice voice) {
        selectedVoice.setVoice(voice);
    }

    public SelectedVoiceEntity getSelectedVoice() {
        return selectedVoice;
    }

    public void setSelectedVoice(SelectedVoiceEntity selectedVoice) {
        this.selectedVoice = selectedVoice;
    }

    /**
     * Paints the panel with a colour resource, e.g. back to white once a voice has been sent.
     */
    public void setBackgroundColorId(int colorId) {
        tabPager.setBackgroundColor(ContextCompat.getColor(tabPager.getContext(), colorId));
    }

    /**
     * Closes the hints popup on each toggle; any state other than GONE, INVISIBLE included,
     * becomes GONE.
     */
    public void toggleVisibility() {
        if (voiceHelper != null) {
            voiceHelper.hide();
        }
        tabPager.setVisibility(tabPager.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    public boolean isShown() {
        return tabPager.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (tabPager.getVisibility() == View.VISIBLE) {
            tabPager.setVisibility(View.GONE);
        }
    }

    /**
     * Panel show, enable and hide calls are passed to the VoicePlayerPresenter held in callbacks.
     */
    @Override
    public void showPanel(Context context, String toId, VoicePlayerHelper.PlayerListener listener) {
        callbacks.showPanel(context, toId, listener);
    }

    @Override
    public void showPanelTimed(Context context, String toId, long delay, VoicePlayerHelper.PlayerListener listener) {
        callbacks.showPanelTimed(context, toId, delay, listener);
    }

    public void onPageSelected(int position) {
    }

    @Override
    public void onPanelShown() {
        callbacks.onPanelShown();
    }

    @Override
    public void setPanelEnabled(boolean enabled) {
        callbacks.setPanelEnabled(enabled);
    }

    @Override
    public void onPanelHidden() {
        callbacks.onPanelHidden();
    }

    /**
     * Timer and scroll callbacks are ignored here and both delays report 0.
     */
    @Override
    public void onTimeReset(long millis) {

    }

    @Override
    public long getStartDelay() {
        return 0;
    }

    @Override
    public long getEndDelay() {
        return 0;
    }

    @Override
    public void onProgress(long millis) {
    }

    @Override
    public void bindScrollable(HeaderScrollHelper.ScrollableContainer scrollableContainer) {

    }

    /**
     * Unregisters from EventBus, which setupTabs registered, and closes the hints popup.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (voiceHelper != null) {
            voiceHelper.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageDeleted(PackageDeleteEvent event) {
        if (event == null) {
            return;
        }
        reloadCategories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageUpdated(PackageUpdateEvent event) {
        if (event == null) {
            return;
        }
        reloadCategories();
    }

    /**
     * Rebuilds tabs from the stored QuickVoice at tab 0 without repeating the reorder or the voice
     * reset done in prepareCategories.
     */
    public void reloadCategories() {
        if (quickVoice == null) {
            return;
        }
        List categories = quickVoice.getCategories();
        tabHelper.initFragments(0, fightMode ? fightCategoryOf(categories) : categories, false);
    }

    /**
     * Returns a list with at most one entry, the first fight category found, or an empty list if
     * there is none.
     */
    private static List fightCategoryOf(List list) {
        List categories = new ArrayList<>(1);
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals("fight", ((ICategory) list.get(i)).getCategoryType())
                    || TextUtils.equals(((ICategory) list.get(i)).getCategoryType(), ResourceUtil.getString(R.string.fight))) {
                categories.add(list.get(i));
                break;
            }
        }
        return categories;
    }

    public void setFightMode(boolean fightMode) {
        this.fightMode = fightMode;
    }

    public void scheduleHighlight() {
        // Posting defers the guide to a later pass of the main thread message queue, after pending
        // layout work.
        tabPager.post(() -> highlightFirstChild());
    }

    private void highlightFirstChild() {
        QuickVoiceFragment fragment = (QuickVoiceFragment) tabHelper.getFragmentAt(0);
        // No guide is shown until the first tab's fragment exists, or while its pager has no
        // children.
        if (fragment == null) {
            return;
        }
        ViewGroup pager = fragment.getViewPager();
        if (pager.getChildCount() > 0) {
            View firstChild = pager.getChildAt(0);
            GuideHelper.showFightGuideStep2(rootView.getContext(), firstChild, 9);
        }
    }
}
