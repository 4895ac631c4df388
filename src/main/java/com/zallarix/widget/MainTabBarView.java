/*
 * Builds a horizontal row of tab views from a list of config items and keeps three parallel lists
 * (texts, icons, tab views) for every tab except the "match" type. A "match" tab is still shown
 * but is left out of those lists and opens MatchActivity when clicked. The icon list holds two
 * entries per kept tab: the unselected icon at 2*i and the selected icon at 2*i+1. Selection,
 * swipe blending and red-dot methods all index these lists by that kept-tab position. Any position
 * after a "match" tab is therefore one lower than its place in the config list.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.MatchActivity;
import com.jallenia.douqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Tab组件
 */
public class MainTabBarView extends LinearLayout {

    private int normalColor;
    private int selectedColor;
    /**
     * The normal colour's channels are the starting point for the text blending in
     * updateTabColors.
     */
    private int startRed;
    private int startGreen;
    private int startBlue;
    protected int selectedIndex = 0;
    private List<TextView> textViews = new ArrayList<>(5);
    /**
     * Two entries per tab, so this list is always twice the size of textViews and tabViews.
     */
    private List<ImageView> iconViews = new ArrayList<>(10);
    private List<View> tabViews = new ArrayList<View>(5);

    public MainTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    public MainTabBarView(Context context) {
        super(context);
        initColors();
    }

    private void initColors() {
        normalColor = ContextCompat.getColor(getContext(), R.color.cl_33);
        selectedColor = ContextCompat.getColor(getContext(), R.color.cl_cc);
        extractColorChannels();
    }

    private void extractColorChannels() {
        startRed = Color.red(normalColor);
        startGreen = Color.green(normalColor);
        startBlue = Color.blue(normalColor);
    }

    /**
     * A null list is ignored and leaves the current tabs in place. Otherwise all child views and
     * the three lists are cleared and rebuilt, so the lists never keep views from an earlier call.
     */
    public void setTabItems(List<AppDynamicConfig.HomeTabBarItem> homeTabBarItems) {
        if (homeTabBarItems == null) {
            return;
        }

        removeAllViews();
        tabViews.clear();
        textViews.clear();
        iconViews.clear();

        int count = homeTabBarItems.size();
        View view;

        // 27dp is used as the target width and height when loading remote icons.
        int pixel = ScreenUtil.dpToPx(27.0F);
        for (int i = 0; i < count; i++) {
            AppDynamicConfig.HomeTabBarItem item = homeTabBarItems.get(i);
            ImageView selectIconView;
            View countView;
            // "match" and "tease_voice_model" use a different layout, where the background goes on
            // an inner view and the red-dot view has another id; all other types use the regular
            // tab item layout.
            if (!TextUtils.equals(item.getType(), "match")
                    && !TextUtils.equals(item.getType(), "tease_voice_model")) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_tabbar_view, this, false);
                view.setBackgroundColor(ConfigManager.getInstance().getDefaultMainTabBackgroundColor());

                selectIconView = view.findViewById(R.id.selected_iv);
                countView = view.findViewById(R.id.red_point_tv);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_other, this, false);
                view.findViewById(R.id.bgView).setBackgroundColor(ConfigManager.getInstance().getDefaultMainTabBackgroundColor());

                selectIconView = view.findViewById(R.id.selected_iv);
                countView = view.findViewById(R.id.redPointView);
            }

            // The config item is the first tag; setMainTabBarListener with setTag true later
            // replaces it with the tab index.
            view.setTag(item);
            ImageView selectedNoIconView = view.findViewById(R.id.unselect_iv);
            TextView textView = view.findViewById(R.id.textView);

            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getTitle());

            // When the type has no icon pair, both image views keep whatever the layout gives
            // them. The debug log reads entries 0 and 1, so a non-null array is expected to hold
            // at least two ids.
            Integer[] tabIcons = ConfigManager.getInstance().getTabIcons(item.getType());
            if (tabIcons != null) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("HomeActivity", ConfigManager.class.getSimpleName() + " i = " + i
                            + " id1 = " + tabIcons[0] + " id1 = " + tabIcons[1]);
                }

                PicUrl normalPicUrl = item.getNormalPicUrl();
                PicUrl selectedPicUrl = item.getSelectedPicUrl();
                // Bundled icons are used only when both URLs are empty. If either URL is set, both
                // views load from their URLs, and the bundled resource id is passed along with
                // each.
                if (TextUtils.isEmpty(normalPicUrl.getUrl()) && TextUtils.isEmpty(selectedPicUrl.getUrl())) {
                    //使用安装包默认的
                    selectIconView.setImageResource(tabIcons[1]);
                    selectedNoIconView.setImageResource(tabIcons[0]);
                } else {
                    ImageUrlBuilder.display(selectedNoIconView, normalPicUrl, normalPicUrl.getUrl(), tabIcons[0], pixel, pixel);
                    ImageUrlBuilder.display(selectIconView, selectedPicUrl, selectedPicUrl.getUrl(), tabIcons[1], pixel, pixel);
                }
            }

            // Red dots start hidden; the show methods below reveal them later.
            countView.setVisibility(View.GONE);

            // Only tabs other than "match" are recorded. This is what makes the kept-tab index
            // differ from the config index.
            if (!TextUtils.equals(item.getType(), "match")) {
                textViews.add(textView);
                iconViews.add(selectedNoIconView);
                iconViews.add(selectIconView);
                tabViews.add(view);
            } else {
                view.setOnClickListener(this::onMatchTabClick);
            }

            addView(view);
        }
    }

    private void onMatchTabClick(View v) {
        MatchActivity.launch(getContext());
    }

    /**
     * The tab at selectedIndex gets normalColor text, with its unselected icon hidden and its
     * selected icon shown. Any other tab gets selectedColor text and the opposite icon alphas.
     */
    public void setViewByIndex(int index) {
        if (index == selectedIndex) {
            textViews.get(index).setTextColor(normalColor);
            iconViews.get(2 * index).setAlpha(0f);
            iconViews.get(2 * index + 1).setAlpha(1f);
        } else {
            textViews.get(index).setTextColor(selectedColor);
            iconViews.get(2 * index).setAlpha(1.0f);
            iconViews.get(2 * index + 1).setAlpha(0f);
        }
    }

    public void setMainTabBarListener(OnClickListener l) {
        setMainTabBarListener(l, true);
    }

    /**
     * Indexes and listeners cover only the tabs in tabViews, so a "match" tab keeps its own click
     * handler. With setTag true, each tab's tag becomes its kept-tab index, replacing the config
     * item.
     */
    public void setMainTabBarListener(OnClickListener l, boolean setTag) {
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            if (setTag) {
                view.setTag(i);
            }

            view.setOnClickListener(l);
        }
    }

    /**
     * Out-of-range indexes are ignored. The call also returns quietly when the tab's layout has no
     * view with the red_point_tv id. Any count of 0 or less hides the dot.
     */
    public void setRedPointVisibility(int index, int count) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "AppStoreSettings" + " " + "setUnreadTiebaNumTips" + " + " + count);
        }
        if (index < 0 || index >= tabViews.size()) {
            return;
        }

        View view = tabViews.get(index).findViewById(R.id.red_point_tv);
        if (view == null) {
            return;
        }

        if (count > 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Blends tab index into tab index+1 as positionOffset goes from 0 to 1. The current tab's
     * selected icon fades out and its unselected icon fades in, while the next tab does the
     * reverse. The text colours blend per channel between the normal colour and a fixed grey of
     * 153. For example, with a start channel of 51 and an offset of 0.5, the current tab gets 51 +
     * 102*0.5 = 102 and the next tab gets 153 - 102*0.5 = 102.
     */
    public void updateTabColors(int index, float positionOffset) {
        if (index >= iconViews.size()) {
            return;
        }

        iconViews.get(2 * index).setAlpha(positionOffset);
        iconViews.get(2 * index + 1).setAlpha(1 - positionOffset);
        // The last tab has no neighbour, so only its own icons and text change.
        if (2 * (index + 1) < iconViews.size()) {
            iconViews.get(2 * (index + 1) + 1).setAlpha(positionOffset);
            iconViews.get(2 * (index + 1)).setAlpha(1 - positionOffset);
        }

        double offset = positionOffset;
        TextView itemOne = textViews.get(index);
        itemOne.setTextColor(Color.rgb(
                (int) (startRed + (153 - startRed) * offset),
                (int) (startGreen - (startGreen - 153) * offset),
                (int) (startBlue + (153 - startBlue) * offset)
        ));

        if (index + 1 < textViews.size()) {
            TextView itemTwo = textViews.get(index + 1);
            itemTwo.setTextColor(Color.rgb(
                    (int) (153.0 - (153 - startRed) * offset),
                    (int) (153.0 - (153 - startGreen) * offset),
                    (int) (153.0 - (153 - startBlue) * offset)
            ));
        }
    }

    /**
     * The old tab is restyled after selectedIndex changes, so it takes the non-current style and
     * the new one takes the current style. Passing the same index just restyles that tab as
     * current twice.
     */
    public void setSelection(int index) {
        int oldIndex = selectedIndex;
        selectedIndex = index;
        setViewByIndex(oldIndex);
        setViewByIndex(selectedIndex);
    }

    /**
     * Looks up the red-dot view by the red_point_tv id and hands it to RedPoint with fixed
     * arguments 1 and 1; out-of-range positions are ignored.
     */
    public void showRedPoint(int position) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }

        TextView helpCountTv = tabViews.get(position).findViewById(R.id.red_point_tv);
        RedPoint.handleRedPointView(helpCountTv, 1, 1);
    }

    public void showRedPointCount(int position, int count) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }

        TextView helpCountTv = tabViews.get(position).findViewById(R.id.red_point_tv);
        RedPoint.handleRedPointView(helpCountTv, count, 2, false);
    }

    public void setBgImageView(int defaultResId) {
        ImageView bgImageView = findViewById(R.id.bgImageView);
        bgImageView.setImageResource(defaultResId);
    }

    /**
     * Hides both icons of one tab using the same 2*index pairing; there is no bounds check here.
     */
    public void hideTabIcons(int index) {
        iconViews.get(2 * index).setVisibility(View.GONE);
        iconViews.get(2 * index + 1).setVisibility(View.GONE);
    }
}
