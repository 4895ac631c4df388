/*
 * Builds a tabbed voice-package panel. createView inflates the layout and tags its pager with one
 * shared VoicePlayerPresenter, and onInitView tags the pager with this object as well. initPager
 * sizes the tab strip, binds a TabViewPagerHelper, creates a VoicePackagePresenter and starts
 * loading. createFragment then builds one ViewDelegateFragment per category, each hosting a
 * VoicePackageViewDelegate. Those delegates walk up the view tree to the tagged pager to reach the
 * shared player and the popup helper, and onDestroy hides that popup and calls the player.
 */
package com.jallenia.douqu.square.mvp.views;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.PagerSlidingTabStripViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.VoiceTextPopup;
import com.jallenia.douqu.arch.BaseTabViewPager;
import com.jallenia.douqu.arch.ViewDelegateFragment;
import com.jallenia.douqu.base.PageContract;
import com.jallenia.douqu.session.SessionCallbacks;
import com.jallenia.douqu.session.VoicePlayerPresenter;
import com.jallenia.douqu.square.mvp.presenters.VoicePackagePresenter;

public class VoicePackageTabViewPager extends BaseTabViewPager implements SessionCallbacks.ViewProvider {

    /**
     * One player instance shared by every tab page through the view tag set in createView;
     * onDestroy also calls it.
     */
    private SessionCallbacks.FightCallbacks dataStore = new VoicePlayerPresenter();
    private VoiceTextPopup helper;

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        // Stored in an inherited field that onInitView reads to build the popup helper.
        context3 = context;
        View view = View.inflate(context3, R.layout.view_voice_package, null);
        PagerSlidingTabStripViewPager viewPager = (PagerSlidingTabStripViewPager) view.findViewById(R.id.tabViewPager);
        // Stored under view_tag; VoicePackageViewDelegate.setupVoiceView reads this tag back and
        // casts it to VoicePlayerPresenter.
        viewPager.setTag(R.id.view_tag, dataStore);
        return view;
    }

    @Override
    protected PageContract.Presenter createPresenter() {
        return new VoicePackagePresenter(this);
    }

    @Override
    public TabViewPagerHelper.TabFragment createFragment(TabViewPagerHelper.ICategory category) {
        // Each tab gets a fresh link model that asks for a fragment built around
        // VoicePackageViewDelegate, with the child-fragment-manager flag set.
        LinkModel linkModel = new LinkModel<>();
        linkModel.setUseFragment(1);
        linkModel.setViewDelegateCls(VoicePackageViewDelegate.class);
        linkModel.setUserChildFragmentManager(1);
        // Only the selectedVoice extra is copied from this pager's own args into a new Intent, so
        // no other extra reaches the tab; with no args, the tab's link model gets none.
        Intent intent = this.linkModel.getArgs();
        if (intent != null) {
            Intent newIntent = new Intent();
            newIntent.putExtra("selectedVoice", intent.getSerializableExtra("selectedVoice"));
            linkModel.setArgs(newIntent);
        }
        return ViewDelegateFragment.newInstance(linkModel, category);
    }

    @Override
    protected void onInitView(LifecycleOwner lifecycleOwner, LinkModel model, View container) {
        super.onInitView(lifecycleOwner, model, container);

        helper = new VoiceTextPopup(context3);
        // Stored under the tabViewPager id; the delegate reads it as a
        // SessionCallbacks.ViewProvider to get the popup helper through getSlidingHelper.
        mPagerSlidingTabStripViewPager.setTag(R.id.tabViewPager, this);
    }

    @Override
    protected void initPager() {
        // The strip is resized before the helper binds to it.
        adjustIndicatorLayout();

        mPagerSlidingTabStripViewPager.setViewPagerTopMargin(0);
        mPagerSlidingTabStripViewPager.getPagerSlidingTabStrip().setScrollBar(null);

        // Tabs use a custom item layout with 10 dp spacing between them.
        tabViewPagerHelper = new TabViewPagerHelper(this, 0);
        tabViewPagerHelper.setTabLayoutRes(R.layout.tab_item_view_voice_package);
        tabViewPagerHelper.setTabSpacing(ScreenUtil.dpToPx(10), 0);
        tabViewPagerHelper.bindPager(mPagerSlidingTabStripViewPager, fragmentManager);

        // The presenter is created only after the helper is bound, and loading starts right after.
        loader = createPresenter();

        loadData();
    }

    private void adjustIndicatorLayout() {
        // Example: with a longest screen side of 1920 px, panelHeight is about 1226.27, and the
        // strip's parent gets (int)(1226.27 * 0.12441315) = 152 px.
        float panelHeight = ScreenUtil.getMaxScreenSide() * 0.63868064f;
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) mPagerSlidingTabStripViewPager.getPagerSlidingTabStrip();

        View parent = (View) indicatorView.getParent();
        parent.getLayoutParams().height = (int) (panelHeight * 0.12441315f);

        // The casts require the strip to sit in a FrameLayout; the strip wraps its width and is
        // centred in its full-height parent.
        ViewGroup.LayoutParams params = indicatorView.getLayoutParams();
        ((FrameLayout.LayoutParams) params).width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((FrameLayout.LayoutParams) params).height = ViewGroup.LayoutParams.MATCH_PARENT;
        ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
    }

    @Override
    public View getContentView() {
        return mPagerSlidingTabStripViewPager;
    }

    @Override
    public VoiceTextPopup getSlidingHelper() {
        return helper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When the page is destroyed, an open popup is hidden and the presenter is notified.
        if (helper != null) {
            helper.hide();
        }

        if (dataStore != null) {
            dataStore.onPanelShown();
        }
    }

}
