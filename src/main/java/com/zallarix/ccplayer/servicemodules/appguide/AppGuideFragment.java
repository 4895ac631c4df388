/*
 * Shows the guide as a swipeable pager with a row of indicator dots. bindData builds one
 * ImageModel per entry of GUIDE_BG_IDS, hands them to GuideAdapter through an IndicatorViewPager,
 * and listens for page changes. On each change it refreshes the enter button and the dots, and
 * both read the shared models list. bindData needs the views that findViews looks up, and
 * updateIndicator needs models to be set, so it only works after bindData has built them.
 */
package com.zallarix.ccplayer.servicemodules.appguide;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.servicemodules.SplashSwitcher;
import com.zallarix.util.ScreenUtil;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.jallenia.douqu.R;

import java.util.ArrayList;
import java.util.List;

public class AppGuideFragment extends BaseTitleBarFragment {
    /**
     * Sets the number of guide pages: createImageModels makes one page per entry, and
     * AppGuideActivity.initAll checks that it is not empty. Only the first four indices get title,
     * content and hint images.
     */
    public static int[] GUIDE_BG_IDS = {
            R.drawable.app_guide_bg_1,
            R.drawable.app_guide_bg_2,
            R.drawable.app_guide_bg_3,
            R.drawable.app_guide_bg_4,
    };

    private ViewPager viewPager;
    private FixedIndicatorView indicator;
    private ImageView nextButton;
    /**
     * Built once in bindData and read again on every page change, both to find the last page and
     * to count the dots.
     */
    private List<ImageModel> models;

    @Override
    protected ViewGroup createWrapperView() {
        // The fragment's wrapper is a RelativeLayout, which the RelativeLayout.LayoutParams casts
        // in updateNextButton depend on.
        return createRelativeLayout();
    }

    @Override
    protected void findViews(View contentView) {
        super.findViews(contentView);
        viewPager = contentView.findViewById(R.id.guideVpf);
        indicator = contentView.findViewById(R.id.guideIndicator);
        nextButton = contentView.findViewById(R.id.nextImageView);
    }

    @Override
    protected void bindData() {
        super.bindData();

        // Sets the indicator's bottom margin before the pager is wired up. This cast needs the
        // indicator's parent to be a LinearLayout.
        GuideLayoutUtil.layoutIndicator(indicator);

        IndicatorViewPager indicatorVpf = new IndicatorViewPager(indicator, viewPager);
        models = createImageModels();
        indicatorVpf.setAdapter(new GuideAdapter(getContext(), models));
        // Switches off the animation when a dot is tapped, so tapping jumps straight to that page.
        indicatorVpf.setClickIndicatorAnim(false);
        indicatorVpf.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateNextButton(position, models);
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets the dots for the first page before any page change has been reported.
        updateIndicator(0);
    }

    /**
     * Shows the enter button only on the last page and hides it on every other page. The size
     * factors equal 40/667, 50/667 and 163/375, the same design ratios GuideAdapter uses. On a
     * 750x1334 px screen this gives a bottom margin of about 80 px, a height of about 100 px and a
     * width of about 326 px. Truncation can drop a pixel.
     */
    private void updateNextButton(int position, List<ImageModel> models) {
        if (nextButton != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
            float screenWidth = ScreenUtil.getMinScreenSide();
            float screenHeight = ScreenUtil.getMaxScreenSide();

            if (position == models.size() - 1) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setImageResource(R.drawable.app_guide_enter);
                param.bottomMargin = (int) (screenHeight * 0.059970014f);
                param.height = (int) (screenHeight * 0.07496252f);
                param.width = (int) (screenWidth * 0.43466666f);
                // Tapping enter leaves the guide for the home or login flow through
                // SplashSwitcher.
                nextButton.setOnClickListener(this::onEnterClick);
            } else {
                nextButton.setVisibility(View.GONE);
            }
        }
    }

    private void onEnterClick(View view) {
        SplashSwitcher.startHomeOrLogin(getContext(), "", false, true);
    }

    /**
     * Pairs each background id with the title, content and hint drawables for its index. Any index
     * past 3 falls to default, so its title, content and hint ids stay 0.
     */
    private List<ImageModel> createImageModels() {
        List<ImageModel> imageModels = new ArrayList<>(GUIDE_BG_IDS.length);

        for (int i = 0; i < GUIDE_BG_IDS.length; i++) {
            ImageModel imageModel = new ImageModel();
            imageModel.setBgResId(GUIDE_BG_IDS[i]);

            switch (i) {
                case 0:
                    imageModel.setTitleResId(R.drawable.app_guide_title_1);
                    imageModel.setContentResId(R.drawable.app_guide_content_1);
                    imageModel.setHintResId(R.drawable.app_guide_hint_1);
                    break;
                case 1:
                    imageModel.setTitleResId(R.drawable.app_guide_title_2);
                    imageModel.setContentResId(R.drawable.app_guide_content_2);
                    imageModel.setHintResId(R.drawable.app_guide_hint_2);
                    break;
                case 2:
                    imageModel.setTitleResId(R.drawable.app_guide_title_3);
                    imageModel.setContentResId(R.drawable.app_guide_content_3);
                    imageModel.setHintResId(R.drawable.app_guide_hint_3);
                    break;
                case 3:
                    imageModel.setTitleResId(R.drawable.app_guide_title_4);
                    imageModel.setContentResId(R.drawable.app_guide_content_4);
                    imageModel.setHintResId(R.drawable.app_guide_hint_4);
                    break;
                default:
                    break;
            }

            imageModels.add(imageModel);
        }
        return imageModels;
    }

    /**
     * With two or more pages, the selected dot becomes a 23 dp wide pill and every other dot
     * becomes a 12 dp square, each with its own background. With one page or none, the row is
     * hidden.
     */
    private void updateIndicator(int position) {
        if (models.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
            View tabView = indicator.getItemView(position);

            // getItemView can return null before the tabs exist, so a dot with no view is skipped
            // instead of being sized.
            if (tabView != null) {
                View indicatorView = tabView.findViewById(R.id.indicatorIv);
                GuideLayoutUtil.setIndicatorItem(indicatorView, true);
                indicatorView.setBackgroundResource(R.drawable.app_guide_indicator_corner);
            }

            for (int i = 0; i < models.size(); i++) {
                if (position != i) {
                    tabView = indicator.getItemView(i);
                    if (tabView != null) {
                        View indicatorView = tabView.findViewById(R.id.indicatorIv);
                        GuideLayoutUtil.setIndicatorItem(indicatorView, false);
                        indicatorView.setBackgroundResource(R.drawable.app_guide_indicator_corner_);
                    }
                }
            }
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_app_guide;
    }
}
