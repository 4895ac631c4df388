/*
 * Reuses the wallet screen to show a diamond balance with a single revenue bill tab. It runs the
 * parent's setup, then hides the refresh control and the indicator. It swaps the title bar's right
 * image for a text button that opens a rules web page. Because it overrides updateConchCount, both
 * the first display and the parent's network refresh show diamonds instead of conches.
 */
package com.jallenia.douqu.wallet;

import android.view.View;

import api.endpoints.ApiUrls;
import app2.AppContext;

import com.zallarix.ccplayer.base.TabViewPagerHelper.ICategory;
import com.zallarix.util.NumberFormatUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.store.models.CategoryModel;
import com.jallenia.douqu.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class WalletWithdrawActivity extends WalletActivity {

    @Override
    protected void bindData() {
        // The parent's bindData already builds the tab from the overridden createTabCategories and
        // starts the balance request, whose callback calls the override below.
        super.bindData();
        mBalanceTextView.setText(ResourceUtil.getString(R.string.diamond_balance));
        mUnitTextView.setVisibility(View.VISIBLE);
        // With the refresh control hidden, the parent's reload toggle cannot be reached from this
        // screen.
        mRefreshView.setVisibility(View.GONE);
        mIndicatorView.setVisibility(View.GONE);
        updateConchCount(AppContext.getInstance().getAccount().getUser());
    }

    @Override
    protected void initTitleBar() {
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        titleBar.setTitle(ResourceUtil.getString(R.string.wallet));
        titleBar.setRightBtnTxt(ResourceUtil.getString(R.string.description));
        titleBar.showTitleLine();
        titleBar.getTitleTv().setTextColor(ResourceUtil.getColor(R.color.cl_33));
        ViewTintStyles.setImageTintFromResource(getContext(), titleBar.getLeftIv(), R.drawable.icon_top_back,
                Integer.valueOf(ResourceUtil.getColor(R.color.cl_33)), null, null, Integer.valueOf(ResourceUtil.getColor(R.color.text_grey)));
    }

    @Override
    protected List<ICategory> createTabCategories() {
        List<ICategory> categories = new ArrayList<>();
        CategoryModel category = new CategoryModel();
        category.setName(ResourceUtil.getString(R.string.revenue_bill));
        category.setCategoryType("revenue_bill");
        categories.add(category);
        return categories;
    }

    @Override
    protected void setListeners() {
        // The parent's listeners are still attached; this adds the text button click that leads to
        // onRightTextClick.
        super.setListeners();
        titleBar.setRightTextButtonClickListener(this);
    }

    @Override
    protected void onRightTextClick() {
        // Opens the coin rules page given by ApiUrls in a web screen.
        WebActivity.startFromSplash(this, getDescriptionUrl(), false, 0);
    }

    private String getDescriptionUrl() {
        return ApiUrls.getCoinRulesUrl();
    }

    @Override
    protected void updateConchCount(User user) {
        mConchCountTextView.setText(NumberFormatUtils.format(user.getDiamond()));
    }
}
