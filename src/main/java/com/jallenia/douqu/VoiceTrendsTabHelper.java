/*
 * Builds and refreshes the icon tabs of a view pager whose categories are favor or comment lists.
 * The adapter inflates each tab view, tags it and its text with its category, and lets
 * updateTabView pick the icon. Later, selectTab redraws the newly chosen tab and the one last
 * highlighted. The inherited highlightedIndex and selectedCategory together remember that last
 * highlighted tab.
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
import android.widget.TextView;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.jallenia.douqu.square.models.VoiceTrendsDetailCategory;

public class VoiceTrendsTabHelper extends TabViewPagerHelper {


    /**
     * Category of the tab at highlightedIndex; selectTab skips redrawing the old tab while this is
     * null.
     */
    private ICategory selectedCategory;

    public VoiceTrendsTabHelper(TabCallback callback, int fristTabIndex, int tabLayoutRes) {
        super(callback, fristTabIndex, tabLayoutRes);
    }

    public VoiceTrendsTabHelper(TabCallback callback, int frisTabIndex) {
        super(callback, frisTabIndex);
    }

    public VoiceTrendsTabHelper(TabCallback callback) {
        this(callback, 0);
    }

    @NonNull
    @Override
    protected TabFragmentAdapter createAdapter() {
        return new TabAdapter(fragmentManager);
    }

    private class TabAdapter extends TabFragmentAdapter {

        private TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled view is reused; only a fresh one is inflated, from the application
            // context.
            if (convertView == null) {
                convertView = LayoutInflater.from(app2.AppContext.getInstance().getApplication()).inflate(getTabLayoutRes(), container, false);
            }

            ICategory category = getCategoryAt(position);
            convertView.setTag(category);
            // Building the view for position 0 always marks it as highlighted, matching the
            // default first tab.
            if (position == 0) {
                highlightedIndex = position;
                selectedCategory = category;
            }

            TextView viewText = updateTabView(position, convertView, category);

            viewText.setText(category.getName());
            viewText.setTag(category);

            return convertView;
        }
    }

    @NonNull
    private TextView updateTabView(int postion, View convertView, ICategory category) {
        TextView viewText = (TextView) convertView.findViewById(R.id.tabBarTextView);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);

        // Icon state follows the pager's current item, not the caller: with current item 1, a
        // favor tab at 1 gets icon_favor_ and a comment tab at 0 gets icon_comment. Other category
        // types keep whatever image the view had.
        if (postion == viewPager.getCurrentItem()) {
            if(TextUtils.equals(category.getCategoryType(), VoiceTrendsDetailCategory.TYPE_TAB_FAVOR)){
                imageView.setImageResource(R.drawable.icon_favor_);
            } else if(TextUtils.equals(category.getCategoryType(), VoiceTrendsDetailCategory.TYPE_TAB_COMMENT)){
                imageView.setImageResource(R.drawable.icon_comment_);
            }
        } else {
            if(TextUtils.equals(category.getCategoryType(), VoiceTrendsDetailCategory.TYPE_TAB_FAVOR)){
                imageView.setImageResource(R.drawable.icon_favor);
            } else if(TextUtils.equals(category.getCategoryType(), VoiceTrendsDetailCategory.TYPE_TAB_COMMENT)){
                imageView.setImageResource(R.drawable.icon_comment);
            }
        }
        // Every tab gets the same text color; only the icon shows selection.
        viewText.setTextColor(ContextCompat.getColor(viewText.getContext(), R.color.cl_bb));
        return viewText;
    }

    public void selectTab(int position, ICategory category) {
        // Throws ClassCastException unless the inherited indicator is a FixedIndicatorView.
        FixedIndicatorView fixedIndicatorView = (FixedIndicatorView) indicatorView;

        View viewCurr = fixedIndicatorView.getItemView(position);
        updateTabView(position, viewCurr, category);


        // The old tab is redrawn against the pager's current item, so it gets the plain icon once
        // the pager has moved; when position equals highlightedIndex the same view is drawn twice.
        if (highlightedIndex > -1 && selectedCategory != null) {

            View viewLast = fixedIndicatorView.getItemView(highlightedIndex);
            updateTabView(highlightedIndex, viewLast, selectedCategory);
        }

        highlightedIndex = position;
        selectedCategory = category;
    }
}
