/*
 * Static sizing helpers for the guide screen, which work in screen proportions. getContentHeight
 * adds the longer screen side to the status bar height, and most heights and margins are fractions
 * of that total. Widths are fractions of the shorter side or fixed dp values. layoutTextViews
 * chooses which of the skip and enter labels to show, then sizes only the ones that are visible.
 */
package com.zallarix.ccplayer.servicemodules.appguide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.util.ScreenUtil;
import com.shizhefei.view.indicator.FixedIndicatorView;

class GuideLayoutUtil {
    /**
     * Guides with fewer pages than this never show the skip label.
     */
    private static final int MIN_PAGE_COUNT = 4;

    static void layoutIndicator(FixedIndicatorView indicator) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        // For example, a 1334 px longer side plus a 50 px status bar gives 1384 px, and 1384 *
        // 0.016 = 22.14, so the margin is 22 px.
        params.bottomMargin = (int) (getContentHeight((Activity) indicator.getContext()) * 0.016);
        indicator.setLayoutParams(params);
    }

    /**
     * This only adds pixel values. The Activity is used just to read its status bar height.
     */
    private static final int getContentHeight(Activity activity) {
        return ScreenUtil.getMaxScreenSide() + ScreenUtil.getStatusBarHeight(activity);
    }

    static void setIndicatorItem(View indicatorView, boolean hilight) {
        ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();
        int padding = ScreenUtil.dpToPx(12f);
        // The selected dot is widened to 23 dp while the others stay 12 dp wide. All dots are 12
        // dp high, so the selected dot reads as a pill.
        layoutParams.width = hilight ? ScreenUtil.dpToPx(23f) : padding;
        layoutParams.height = padding;
        indicatorView.setLayoutParams(layoutParams);
    }

    static void layoutGuideImage(ImageView imageView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The image takes 83% of the shorter side in width, 76% of the content height in height,
        // and a top margin of 8% of that height.
        params.width = (int) (ScreenUtil.getMinScreenSide() * 0.83);
        params.height = (int) (getContentHeight((Activity) imageView.getContext()) * 0.76);
        params.topMargin = (int) (getContentHeight((Activity) imageView.getContext()) * 0.08);
        imageView.setLayoutParams(params);
    }

    static void layoutTextViews(int[] guideBgIds, TextView skipTextView, TextView enterTextView, int position) {
        // Below MIN_PAGE_COUNT, skip stays hidden on every page and enter shows only on the last.
        // From that count up, skip shows on every page but the last, and enter replaces it there.
        if (guideBgIds.length < MIN_PAGE_COUNT) {
            skipTextView.setVisibility(View.GONE);
            if (position == guideBgIds.length - 1) {
                enterTextView.setVisibility(View.VISIBLE);
            } else {
                enterTextView.setVisibility(View.GONE);
            }
        } else {
            if (position == guideBgIds.length - 1) {
                skipTextView.setVisibility(View.GONE);
                enterTextView.setVisibility(View.VISIBLE);
            } else {
                skipTextView.setVisibility(View.VISIBLE);
                enterTextView.setVisibility(View.GONE);
            }
        }

        // Sizing runs after visibility is set, because each helper does nothing to a label that is
        // hidden.
        layoutSkipText(skipTextView);
        layoutEnterText(enterTextView);
    }

    private static void layoutSkipText(TextView skipTextView) {
        if (skipTextView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipTextView.getLayoutParams();
            params.width = (int) (ScreenUtil.getMinScreenSide() * 0.14);
            params.height = (int) (getContentHeight((Activity) skipTextView.getContext()) * 0.03);
            params.topMargin = (int) (getContentHeight((Activity) skipTextView.getContext()) * 0.04);
            params.rightMargin = ScreenUtil.dpToPx(7.5f);
            skipTextView.setLayoutParams(params);
        }
    }

    private static void layoutEnterText(TextView enterTextView) {
        if (enterTextView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) enterTextView.getLayoutParams();
            params.width = (int) (ScreenUtil.getMinScreenSide() * 0.66);
            params.height = (int) (getContentHeight((Activity) enterTextView.getContext()) * 0.06);
            params.bottomMargin = (int) (getContentHeight((Activity) enterTextView.getContext()) * 0.045);
            enterTextView.setLayoutParams(params);
        }
    }
}
