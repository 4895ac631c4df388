/*
 * Shows a titled, tabbed picker of words. The presenter loads the category tabs, and each tab is a
 * shared list fragment for one category. Every tab list receives the same SelectedDataModel, so
 * picks made on different tabs gather in one place. The confirm button in the title bar returns
 * the gathered items to the calling activity as a result, or shows a message when nothing is
 * picked.
 */
package com.jallenia.douqu.square;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.jallenia.douqu.R;
import com.jallenia.douqu.base.CategoryPageLoader;
import com.jallenia.douqu.base.CategoryTabFragment;
import com.jallenia.douqu.base.IBase;
import com.jallenia.douqu.base.PageContract;
import com.jallenia.douqu.commonlist.CommonListFragment;
import com.jallenia.douqu.commonlist.processes.ProcessSelectWordsImpl;

import api.endpoints.ApiUrls;
import delegate.WordItemViewDelegate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SelectWordsFragment extends CategoryTabFragment {

    /**
     * One selection store for the fragment's lifetime. It is created in the instance initializer,
     * so it exists before any tab fragment is built.
     */
    private SelectedDataModel selectedData;

    {
        selectedData = new SelectedDataModel();
    }

    /**
     * Plain factory that creates the fragment with no arguments.
     */
    public static SelectWordsFragment bindEmptyView() {
        return new SelectWordsFragment();
    }

    @Override
    protected ViewGroup createWrapperView() {
        return createRelativeLayout();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_base_tab_view_pager_with_title_bar;
    }

    @Override
    protected void bindData() {
        super.bindData();
        viewPager.setDividerLineVisible(0);
        viewPager.setViewPagerTopMargin(0);
        // The tab underline is 2dp thick in the send color, and its width is fixed at 71dp
        // whatever the tab height.
        viewPager.getPagerSlidingTabStrip().setScrollBar(new ColorBar(getContext(),
                ContextCompat.getColor(getContext(), R.color.chat_send_color),
                ScreenUtil.dpToPx(2.0f)) {
            @Override
            public int getWidth(int tabHeight) {
                return ScreenUtil.dpToPx(71.0f);
            }
        });
        tabHelper.setTabLayoutRes(R.layout.tab_item_view_middle);
        viewPager.setIndicatorHeight(ScreenUtil.dpToPx(53.0f));
        // The right side of the title bar becomes a single confirm image, and setListeners routes
        // its clicks to onViewClick.
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        titleBar.setRightImage(R.drawable.icon_top_confirm);
        titleBar.setTitle(ResourceUtil.getString(R.string.prepare_words));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        titleBar.setRightButtonClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // A detached fragment has no activity to return a result to, so the click is ignored.
        if (getActivity() == null) {
            return;
        }
        if (v.getId() == R.id.id_titleBar_right_iv1) {
            List<IBase.IModel> selectedItems = selectedData.getSelectedItems();
            if (selectedItems.isEmpty()) {
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.msg_select_words));
            } else {
                Intent data = new Intent();
                // The list is cast to Serializable, so its implementation must be serializable or
                // the cast throws; the receiver reads it under the key data.
                data.putExtra("data", (Serializable) selectedItems);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    @Override
    protected PageContract.Presenter createPresenter() {
        HashMap<String, String> params = new HashMap<>(1);
        // The presenter's request uses flag 1, while each tab's list request in createFragment
        // uses flag 2 plus its categoryId.
        params.put("flag", String.valueOf(1));
        return new CategoryPageLoader(this, ApiUrls.getSquareDialogsUrl(), params);
    }

    @Override
    protected TabViewPagerHelper.ICategory getSelectedCategory() {
        return null;
    }

    @Override
    public TabViewPagerHelper.TabFragment createFragment(TabViewPagerHelper.ICategory category) {
        // Each tab's list loads from the same URL filtered by the category id. It shows items with
        // the select-words layout and delegate, and handles clicks through ProcessSelectWordsImpl
        // against the shared selection.
        LinkModel link = new LinkModel();
        link.setApi(ApiUrls.getSquareDialogsUrl());
        HashMap<String, String> params = new HashMap<>(2);
        params.put("flag", String.valueOf(2));
        params.put("categoryId", String.valueOf(category.getId()));
        link.setParams(params);
        link.setItemDataCls(BaseUnificationItemModel.class);
        link.setClickProcessCls(ProcessSelectWordsImpl.class);
        link.addItemViewDelegateCls(WordItemViewDelegate.class);
        link.setLayoutId(R.layout.item_view_select_words);
        link.setSelectedDataModel(selectedData);
        return CommonListFragment.newInstance(link, category);
    }
}
