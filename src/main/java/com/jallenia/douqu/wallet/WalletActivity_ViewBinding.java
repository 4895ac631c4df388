/*
 * Connects WalletActivity's view fields to the views in its layout. The constructors find each
 * view by id and store it in the matching field, and unbind sets every one of those fields back to
 * null.
 */
package com.jallenia.douqu.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.Indicator;
import com.jallenia.douqu.R;

public class WalletActivity_ViewBinding implements Unbinder {
    private WalletActivity target;

    @UiThread
    public WalletActivity_ViewBinding(WalletActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WalletActivity_ViewBinding(WalletActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type; the quoted field
        // description goes into that error message.
        target.mBalanceTextView = Utils.findRequiredViewAsType(source, R.id.balanceTextView, "field 'mBalanceTextView'", TextView.class);
        target.mUnitTextView = Utils.findRequiredViewAsType(source, R.id.unitTextView, "field 'mUnitTextView'", TextView.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mTitleHintView = Utils.findRequiredView(source, R.id.titleHintView, "field 'mTitleHintView'");
        target.mConchCountTextView = Utils.findRequiredViewAsType(source, R.id.conchCountTextView, "field 'mConchCountTextView'", TextView.class);
        target.mRefreshView = Utils.findRequiredView(source, R.id.refreshView, "field 'mRefreshView'");
        target.mRefreshImageView = Utils.findRequiredViewAsType(source, R.id.refreshImageView, "field 'mRefreshImageView'", ImageView.class);
        // mIndicatorView is looked up by id only, so any View type is accepted.
        target.mIndicatorView = Utils.findRequiredView(source,R.id.indicatorView, "field 'mIndicatorView'");
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.pagerSlidingTabStrip, "field 'mIndicator'", Indicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WalletActivity target = this.target;
        // A second unbind throws; the target is nulled first so this binding no longer holds the
        // activity.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every field set in the constructor is cleared here, so the activity does not keep views
        // after unbinding.
        target.mBalanceTextView = null;
        target.mUnitTextView = null;
        target.mAppBarLayout = null;
        target.mTitleHintView = null;
        target.mConchCountTextView = null;
        target.mRefreshView = null;
        target.mRefreshImageView = null;
        target.mIndicatorView = null;
        target.mIndicator = null;
        target.mViewPager = null;
    }
}
