/*
 * Feeds the guide's IndicatorViewPager: it gives one tab view per dot and one page view per
 * ImageModel. Each page's images are sized by scaling a 375x667 dp design to the device's shorter
 * and longer screen sides. A PageViewHolder, kept in the page view's tag, holds the looked-up
 * views and the hint's inflated layout, so a recycled view can be rebound to any position. Only
 * the page at the last position shows the enter button.
 */
package com.zallarix.ccplayer.servicemodules.appguide;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.servicemodules.SplashSwitcher;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ViewUtil;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.jallenia.douqu.R;

import app.image.ImageDisplayHelper;

import java.util.List;

class GuideAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    /**
     * The fixed decode size for background images, 360x640 dp converted to pixels once when the
     * class loads.
     */
    private static final ImageSize imageSize = new ImageSize(ScreenUtil.dpToPx(360f), ScreenUtil.dpToPx(640f));

    private LayoutInflater inflater;

    private List<ImageModel> models;
    /**
     * Cast to Activity when binding to read the status bar height, so the adapter has to be built
     * with an Activity context.
     */
    private Context context;

    GuideAdapter(Context context, List<ImageModel> models) {
        inflater = LayoutInflater.from(context);
        this.models = models;
        this.context = context;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    // Tab view of the indicator
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled tab view as it is. The fragment's updateIndicator sizes and colours
        // each dot later.
        return convertView == null ? inflater.inflate(R.layout.item_app_tab_guide, parent, false) : convertView;
    }

    // Page view of the pager
    @Override
    public View getViewForPage(int position, View convertView, ViewGroup parent) {

        // Fetched before the view is inflated, so a position outside the list throws before any
        // view work is done.
        ImageModel model = models.get(position);

        PageViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_app_image_guide, parent, false);
            holder = new PageViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);

        } else {
            // A recycled view already carries the holder set when it was first inflated, so
            // findViewById runs once per view, not once per bind.
            holder = (PageViewHolder) convertView.getTag();
        }
        holder.bindData(position, model);

        return convertView;
    }

    private class PageViewHolder {
        // Design size in dp, scaled to the real screen size
        float designWidth = 375f, designHeight = 667f;
        /**
         * Read once when the holder is made, so each page keeps the sizes from the moment its view
         * was first created.
         */
        float screenWidth = ScreenUtil.getMinScreenSide(), screenHeight = ScreenUtil.getMaxScreenSide();
        private ImageView bgImage = null, titleImage = null, contentImage = null, hintImage = null, nextImage = null;
        private View lineView;
        // Hint layout values as inflated, restored before each bind
        private int[] hintRules;
        private int hintBottomMargin;

        public void bindViews(View view) {
            bgImage = view.findViewById(R.id.bgImageView);
            titleImage = view.findViewById(R.id.titleImageView);
            contentImage = view.findViewById(R.id.contentImageView);
            hintImage = view.findViewById(R.id.hintImageView);
            if (hintImage != null) {
                RelativeLayout.LayoutParams hintParam = (RelativeLayout.LayoutParams) hintImage.getLayoutParams();
                // The rules array is cloned, so the addRule calls in bindData cannot change this
                // saved copy of the inflated rules.
                hintRules = hintParam.getRules().clone();
                hintBottomMargin = hintParam.bottomMargin;
            }
            nextImage = view.findViewById(R.id.nextImageView);
            lineView = view.findViewById(R.id.lineView);
            // The line view gets a background blended from the two main gradient colours, with a 2
            // dp corner.
            ViewUtil.setRoundedBackgroundNoRipple(lineView, R.color.main_gradient_start_color,
                    R.color.main_gradient_end_color, ScreenUtil.dpToPx(2f));
        }

        /**
         * Layout params are changed in place; the hint's rules and bottom margin are reset to their
         * inflated values first, so a rebound view keeps nothing from another position. Divisions
         * run in float because the design sizes are floats.
         * For example, on a 750x1334 px screen the content image gets a 16 px top margin, 896 px
         * height and 568 px width.
         */
        public void bindData(int position, ImageModel model) {

            if (bgImage != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
                // The negative top margin pulls the background up by the status bar height plus 40
                // dp, so it shows behind the status bar.
                param.topMargin = -ScreenUtil.getStatusBarHeight((Activity) context) - ScreenUtil.dpToPx(40f);
                ImageDisplayHelper.displayImageToView("drawable://" + model.getBgResId(), "", imageSize, bgImage, 0, 0);
            }

            if (contentImage != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
                param.topMargin = (int) (8 / designHeight * screenHeight);
                param.height = (int) (448 / designHeight * screenHeight);
                param.width = (int) (284 / designWidth * screenWidth);
                ImageDisplayHelper.displayImageToView("drawable://" + model.getContentResId(), "",
                        new ImageSize(param.width, param.height), contentImage, 0, 0);
            }

            if (titleImage != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) titleImage.getLayoutParams();
                // Every title gets the same top margin, and only its size depends on the position.
                // On a 750x1334 px screen, page 0's title is 33/667*1334 = 66 px from the top, 100
                // px high and 190/375*750 = 380 px wide. Position 2 and every later position share
                // one size.
                param.topMargin = (int) (33 / designHeight * screenHeight);
                if (position == 0) {
                    param.height = (int) (50 / designHeight * screenHeight);
                    param.width = (int) (190 / designWidth * screenWidth);
                } else if (position == 1) {
                    param.height = (int) (51 / designHeight * screenHeight);
                    param.width = (int) (229 / designWidth * screenWidth);
                } else if (position == 2) {
                    param.height = (int) (50 / designHeight * screenHeight);
                    param.width = (int) (228 / designWidth * screenWidth);
                } else {
                    param.height = (int) (50 / designHeight * screenHeight);
                    param.width = (int) (228 / designWidth * screenWidth);
                }

                titleImage.setImageResource(model.getTitleResId());
            }

            if (hintImage != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) hintImage.getLayoutParams();
                // Saved entries are indexed by verb constant, so these two calls put right
                // alignment and horizontal centring back as they were inflated. Without this,
                // centring set for page 1 would stay on a recycled view.
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, hintRules[RelativeLayout.ALIGN_PARENT_RIGHT]);
                param.addRule(RelativeLayout.CENTER_HORIZONTAL, hintRules[RelativeLayout.CENTER_HORIZONTAL]);
                param.bottomMargin = hintBottomMargin;

                if (position == 0) {
                    param.height = (int) (295 / designHeight * screenHeight);
                    param.width = (int) (213 / designWidth * screenWidth);
                } else if (position == 1) {
                    // Page 1 alone drops right alignment and centres its hint, with a 109/667
                    // screen-height bottom margin.
                    param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    param.bottomMargin = (int) (109 / designHeight * screenHeight);
                    param.height = (int) (176 / designHeight * screenHeight);
                    param.width = (int) (326 / designWidth * screenWidth);
                } else if (position == 2) {
                    param.height = (int) (242 / designHeight * screenHeight);
                    param.width = (int) (255 / designWidth * screenWidth);
                    param.bottomMargin = (int) (18 / designHeight * screenHeight);
                } else {
                    param.height = (int) (273 / designHeight * screenHeight);
                    param.width = (int) (214 / designWidth * screenWidth);
                }

                hintImage.setImageResource(model.getHintResId());
            }

            if (nextImage != null) {
                // Only the last position shows the enter button. Every other page hides it, so a
                // recycled last page does not carry it elsewhere.
                if (position == models.size() - 1) {
                    nextImage.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) nextImage.getLayoutParams();
                    param.bottomMargin = (int) (40 / designHeight * screenHeight);
                    param.height = (int) (50 / designHeight * screenHeight);
                    param.width = (int) (163 / designWidth * screenWidth);
                    // The listener is attached again on each bind to the last page, and it does
                    // the same as the fragment's enter button.
                    nextImage.setOnClickListener(this::onNextClick);
                    nextImage.setImageResource(R.drawable.app_guide_enter);
                } else {
                    nextImage.setVisibility(View.GONE);
                }
            }
        }

        private void onNextClick(View view) {
            SplashSwitcher.startHomeOrLogin(context, "", false, true);
        }
    }
}
