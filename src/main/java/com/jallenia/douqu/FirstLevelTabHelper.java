/*
 * Builds the first-level category tab strip on top of TabViewPagerHelper. The inner adapter
 * inflates each tab view sized to an equal share of the screen's shorter side. updateTabView
 * paints a tab as selected or unselected by comparing its index with the pager's current item.
 * onTabSelected repaints the newly chosen tab and then the previously highlighted one, using the
 * inherited highlightedIndex field and the selectedCategory field as shared state, which the
 * adapter seeds with position 0. Only the "recent_hot" and "more_wonder" category types get icon
 * swaps; other types change only their text colour.
 */
package com.jallenia.douqu;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app2.AppContext;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.util.ScreenUtil;
import com.shizhefei.view.indicator.FixedIndicatorView;

/**
 * 一级分类帮助类
 */

public class FirstLevelTabHelper extends TabViewPagerHelper {
    /**
     * Category of the tab last painted as highlighted, paired with highlightedIndex so
     * onTabSelected can repaint that tab as unselected. It stays null until the adapter builds
     * position 0 or a tab is selected.
     */
    private TabViewPagerHelper.ICategory selectedCategory;

    public FirstLevelTabHelper(TabCallback callback, int tabLayoutRes) {
        super(callback, tabLayoutRes);
    }

    @Override
    @NonNull
    protected TabFragmentAdapter createAdapter() {
        return new CategoryPagerAdapter(fragmentManager);
    }

    /**
     * Picks selected or unselected styling by comparing index with the pager's current item, not
     * with highlightedIndex, so it must run after the pager has moved. It returns the tab's
     * TextView so the adapter can set its label and tag.
     */
    @NonNull
    private TextView updateTabView(int index, View view, TabViewPagerHelper.ICategory category) {
        TextView textView = (TextView) view.findViewById(R.id.tabBarTextView);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        if (index == this.viewPager.getCurrentItem()) {
            if (TextUtils.equals(category.getCategoryType(), "recent_hot")) {
                imageView.setImageResource(R.drawable.icon_tab_recommend_);
            } else if (TextUtils.equals(category.getCategoryType(), "more_wonder")) {
                imageView.setImageResource(R.drawable.icon_tab_more_);
            }
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.chat_send_color));
        } else {
            if (TextUtils.equals(category.getCategoryType(), "recent_hot")) {
                imageView.setImageResource(R.drawable.icon_tab_recommend);
            } else if (TextUtils.equals(category.getCategoryType(), "more_wonder")) {
                imageView.setImageResource(R.drawable.icon_tab_more);
            }
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.cl_cc));
        }

        return textView;
    }

    public void onTabSelected(int index, TabViewPagerHelper.ICategory category) {
        // 更新当前项的UI
        FixedIndicatorView fixedIndicatorView = (FixedIndicatorView) this.indicatorView;
        // The new tab is repainted first; because the pager's current item is now index, it takes
        // the selected icon and colour.
        View selectedCategoryView = fixedIndicatorView.getItemView(index);
        updateTabView(index, selectedCategoryView, category);

        // 重置highlighted项
        if (this.highlightedIndex > -1 && selectedCategory != null) {
            View highlightedCategoryView = fixedIndicatorView.getItemView(this.highlightedIndex);
            updateTabView(this.highlightedIndex, highlightedCategoryView, selectedCategory);
        }
        // Records the new selection so the next call knows which tab to reset.
        this.highlightedIndex = index;
        this.selectedCategory = category;
    }

    private class CategoryPagerAdapter extends TabFragmentAdapter {
        private CategoryPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AppContext.getInstance().getApplication())
                        .inflate(getTabLayoutRes(), container, false);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Example: with a 1080 px shorter side, 30 dp taken as 90 px, and 4 tabs, each tab
                // gets (1080 - 90) / 4 = 247 px. Only newly inflated views get these params;
                // recycled views keep theirs.
                params.width = (ScreenUtil.getMinScreenSide() - ScreenUtil.dpToPx(30)) / getCount();
                convertView.setLayoutParams(params);
            }

            View lineView = convertView.findViewById(R.id.lineView);
            // The divider line is hidden only on the last tab.
            if (position == getCount() - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

            ICategory item = getCategoryAt(position);
            convertView.setTag(item);
            // Building position 0 resets the highlight state to the first tab, so onTabSelected
            // later knows which tab to clear.
            if (position == 0) {
                highlightedIndex = position;
                selectedCategory = item;
            }
            TextView tabTextView = updateTabView(position, convertView, item);
            tabTextView.setText(item.getName());
            tabTextView.setTag(item);
            return convertView;
        }
    }

    @Override
    protected String getIndexKey() {
        return "first-level-current-index";
    }
}
