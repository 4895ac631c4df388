/*
 * Shows the wallet screen: a header with the user's balance, a collapsing app bar, a refresh
 * control and a tab pager of record fragments. bindData sets up the title bar, indicator and tabs,
 * shows the balance already held in the account's User, then asks the server for fresh user
 * details. The fetch callback writes the new counts back into that shared User and redraws the
 * balance. The refresh control switches between onCategoryChanged and onRecordsUpdated, which
 * start and stop a spinning animation and keep isRefreshing in step. createTabCategories,
 * initTitleBar and updateConchCount are protected, so a subclass can change the tabs, the title
 * bar and the count shown.
 */
package com.jallenia.douqu.wallet;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import api.endpoints.HttpRequestUtils;
import app2.AppContext;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.base.TabViewPagerHelper.ICategory;
import com.zallarix.ccplayer.base.TabViewPagerHelper.TabFragment;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.NumberFormatUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.headerViewPager.HeaderScrollHelper;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.store.models.CategoryModel;
import com.jallenia.douqu.visituserdetail.model.UserDetailModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WalletActivity extends BaseTitleBarActivity implements TabViewPagerHelper.TabCallback, WalletCallback{

    @BindView(R.id.indicatorView)
    protected View mIndicatorView;

    @BindView(R.id.balanceTextView)
    protected TextView mBalanceTextView;

    @BindView(R.id.unitTextView)
    protected TextView mUnitTextView;

    @BindView(R.id.titleHintView)
    protected View mTitleHintView;

    @BindView(R.id.appBarLayout)
    protected AppBarLayout mAppBarLayout;

    @BindView(R.id.conchCountTextView)
    protected TextView mConchCountTextView;

    @BindView(R.id.refreshView)
    protected View mRefreshView;

    @BindView(R.id.refreshImageView)
    protected ImageView mRefreshImageView;

    @BindView(R.id.pagerSlidingTabStrip)
    protected Indicator mIndicator;

    @BindView(R.id.viewPager)
    protected ViewPager mViewPager;

    /**
     * Built with this activity as its callback, so the helper is what calls createFragment and
     * onTabSelected below.
     */
    private TabViewPagerHelper tabHelper = new TabViewPagerHelper(this, 1);

    /**
     * True from onCategoryChanged until onRecordsUpdated; it decides whether a tap on the refresh
     * control starts a reload or only stops the spinner.
     */
    private boolean isRefreshing;

    /**
     * Created on the first onCategoryChanged and reused after that; onRecordsUpdated checks it for
     * null because it stays null until the first refresh.
     */
    private Animation refreshAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
    }

    @Override
    protected void bindData() {
        super.bindData();
        initTitleBar();
        // The cast needs the hint view's layout params to be margin-based; the top margin is
        // changed in place on the existing params object.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitleHintView.getLayoutParams();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // On KitKat and older, the status bar height is subtracted from the 95dp offset.
            params.topMargin = ScreenUtil.dpToPx(95f) - ScreenUtil.getStatusBarHeight(this);
        } else {

            params.topMargin = ScreenUtil.dpToPx(95f);
        }

        // Draws the tab underline as a 1dp line in the send color; getWidth ignores the tab
        // position, so every tab gets the same 32dp bar.
        mIndicator.setScrollBar(new ColorBar(getContext(), ContextCompat.getColor(getContext(), R.color.chat_send_color), ScreenUtil.dpToPx(1f)) {
            @Override
            public int getWidth(int itemleft) {
                return ScreenUtil.dpToPx(32f);
            }
        });
        // The indicator's text colors move between the title bar text color (selected tab) and
        // cl_99 (other tabs) as the pager scrolls.
        int fromColor = ConfigManager.getInstance().getTitleBarTextColor();
        int toColor = ContextCompat.getColor(getContext(), R.color.cl_99);
        mIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(fromColor, toColor));
        if (mIndicator instanceof ScrollIndicatorView) {
            ((ScrollIndicatorView) mIndicator).setSplitAuto(false);
        }
        ((View) mIndicator).setBackgroundResource(R.color.pure_white);
        tabHelper.setTabLayoutRes(R.layout.item_view_tab_wallet);
        tabHelper.bindIndicator(mIndicator, mViewPager, getSupportFragmentManager());
        // Starts on index 0 with whatever createTabCategories returns, so a subclass that
        // overrides it gets a different set of tabs here.
        tabHelper.initFragments(0, createTabCategories(), true);

        // Shows the cached count at once; onWithdrawClicked then fetches fresh numbers and redraws
        // when they arrive.
        updateConchCount(AppContext.getInstance().getAccount().getUser());
        onWithdrawClicked();
    }

    /**
     * Called from bindData and from the network callback; a subclass overrides it to show a
     * different balance in the same view.
     */
    protected void updateConchCount(User user) {
        mConchCountTextView.setText(NumberFormatUtils.format(user.getConchCount()));
    }

    protected void initTitleBar() {
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        titleBar.setRightImage(R.drawable.icon_top_recharge);
        titleBar.setTitle(ResourceUtil.getString(R.string.wallet));
        titleBar.showTitleLine();
        ViewTintStyles.setImageTintFromResource(getContext(), titleBar.getLeftIv(), R.drawable.icon_top_back,
                Integer.valueOf(ResourceUtil.getColor(R.color.cl_33)), null, null, Integer.valueOf(ResourceUtil.getColor(R.color.text_grey)));
        titleBar.onBackPressedOverride();
    }

    /**
     * Two tabs in order: recharge first, consume record second; the type strings must match the
     * cases in createFragment(ICategory), or that tab gets no fragment.
     */
    protected List<ICategory> createTabCategories() {
        List<ICategory> categories = new ArrayList<>();
        CategoryModel category = new CategoryModel();
        category.setName(ResourceUtil.getString(R.string.recharge_conch));
        category.setCategoryType("recharge_conch");
        categories.add(category);

        category = new CategoryModel();
        category.setName(ResourceUtil.getString(R.string.consume_record));
        category.setCategoryType("consume_record");
        categories.add(category);
        return categories;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // onClickHook tells these three clicks apart by view id.
        titleBar.setRightButtonClickListener(this);
        mRefreshView.setOnClickListener(this);
        mRefreshImageView.setOnClickListener(this);
        // The title bar starts transparent; onAppBarOffsetChanged gives it the header background
        // only once the app bar is fully collapsed.
        titleBar.setBackgroundResource(R.color.transparent);
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            onAppBarOffsetChanged(appBarLayout, verticalOffset);
        });
    }

    /**
     * Example: at a density of 3, the 40dp threshold is 120px, so an offset of -150 hides the
     * title. Once |offset| reaches the total scroll range (say 400), the background switches to
     * the header image and the title is shown again, which overrides the first check.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (Math.abs(verticalOffset) > ScreenUtil.dpToPx(40f)) {
            titleBar.getTitleTv().setVisibility(View.GONE);
        } else {
            titleBar.getTitleTv().setVisibility(View.VISIBLE);
        }

        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            titleBar.setBackgroundResource(R.drawable.bg_user_header);
            titleBar.getTitleTv().setVisibility(View.VISIBLE);
        } else {
            titleBar.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        // The title bar's right image opens the recharge records; a tap on either refresh view
        // stops a running refresh or starts a new one.
        if (v.getId() == R.id.id_titleBar_right_iv1) {
            RecordActivity.start(this, "recharge_record");
        } else {
            if (v.getId() == R.id.refreshView || v.getId() == R.id.refreshImageView) {
                if (isRefreshing) {
                    cancelRefresh();
                } else {
                    reloadData();
                }
            }
        }
    }

    /**
     * Reuses the first fragment waiting to be destroyed and removes it from that list so it
     * survives; the category is ignored. An empty list makes remove(0) throw.
     */
    @Override
    public TabFragment createFragment(ICategory category, List<Fragment> toBeDestroyed) {
        return (TabViewPagerHelper.TabFragment) toBeDestroyed.remove(0);
    }

    /**
     * Maps a category type to its fragment; "revenue_bill" is the tab the subclass uses, and any
     * unknown type gives null.
     */
    @Override
    public TabFragment createFragment(ICategory category) {
        switch (category.getCategoryType()) {
            case "consume_record":
                return ConsumeRecordFragment.newInstance(category);
            case "recharge_conch":
                return RechargeConchFragment.newInstance(category);
            case "revenue_bill":
                return RevenueBillFragment.newInstance(category);
            default:
                return null;
        }
    }

    @Override
    public void onTabSelected(ICategory category, TabViewPagerHelper.TabFragment fragment, boolean isFirstInit, int position) {
        // Each selection rebinds the fragment from page 0 and passes isFirstInit through
        // unchanged.
        fragment.bindCategory(0, category, isFirstInit, true);
    }

    @Override
    public void bindScrollable(HeaderScrollHelper.ScrollableContainer container) {

    }

    /**
     * Starts the spinner, makes the current fragment rebind as if it were first shown, and fetches
     * the balance again; the spinner keeps turning until onRecordsUpdated runs.
     */
    private void reloadData() {
        onCategoryChanged(tabHelper.getCurrentCategory());
        TabViewPagerHelper.TabFragment fragment = tabHelper.getCurrentFragment();
        if (fragment != null) {
            fragment.bindCategory(0, tabHelper.getCurrentCategory(), true, true);
        }
        onWithdrawClicked();
    }

    /**
     * Only stops the spinner and clears the flag; the fragment reload and the balance request
     * already sent go on.
     */
    private void cancelRefresh() {
        onRecordsUpdated();
    }

    @Override
    public void onCategoryChanged(ICategory category) {

        if (refreshAnimation == null) {
            // Turns 720 degrees every 1200ms at a steady rate (0.6 degrees per ms) around the
            // image centre, and repeats until clearAnimation is called.
            refreshAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            refreshAnimation.setInterpolator(new LinearInterpolator());
            refreshAnimation.setDuration(1200);
            refreshAnimation.setRepeatCount(Animation.INFINITE);
            refreshAnimation.setRepeatMode(Animation.RESTART);
        }

        mRefreshImageView.startAnimation(refreshAnimation);
        isRefreshing = true;
    }

    @Override
    public void onRecordsUpdated() {
        if (refreshAnimation != null) {
            mRefreshImageView.clearAnimation();
        }
        // Cleared even when no animation was ever made, so the next tap always starts a reload.
        isRefreshing = false;
    }

    @Override
    public void onWithdrawClicked() {
        // Asks for the current user's details. On success, the conch and diamond counts are copied
        // into the account's User, which bindData and the subclass also read, and then shown
        // through updateConchCount. On error nothing changes, so the old value stays on screen.
        HttpRequestUtils.getUserDetail(this, AppContext.getInstance().getUserId(), new JsonCallback<LzyResponse<UserDetailModel>>() {
            @Override
            public void onSuccess(LzyResponse<UserDetailModel> response, Call call, Response rawResponse) {
                UserDetailModel mUserDetailModel = response.getData();
                User user = AppContext.getInstance().getAccount().getUser();
                user.setConchCount(mUserDetailModel.getUser().getConchCount());
                user.setDiamond(mUserDetailModel.getUser().getDiamond());
                updateConchCount(user);
            }

            @Override
            public void onError(LzyResponse<UserDetailModel> response, Call call, Response rawResponse, Exception e) {
            }
        });
    }

}
