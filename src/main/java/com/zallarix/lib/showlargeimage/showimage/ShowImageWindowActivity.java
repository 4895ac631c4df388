/*
 * Base screen for paging through images in a ViewPager, using a vertical or a horizontal window
 * depending on the orientation read in createImageWindow. setupImageView builds the adapter and
 * hides the pager; showDefaultImage later shows the pager, attaches the adapter and jumps to the
 * initial position. Each page change updates the indicator, resets the zoom of the selected page's
 * view and records currentPosition. removeImage drops an item, rebinds the pager and records the
 * removed index, which callers read through getRemovedPositions. Subclasses supply loadImage and
 * onImageProgress.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ViewUtil;
import com.zallarix.widget.ImageViewPager;
import com.zallarix.widget.util.ToastUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.jallenia.douqu.R;

import java.util.ArrayList;

/**
 * 展示图片的界面
 */
public abstract class ShowImageWindowActivity extends BaseShowImageWindowActivity {

    public static final PointF ZERO_POINT = new PointF(0, 0);
    protected ImageViewPager pager;
    protected ShowImagePagerAdapter adapter;
    /**
     * 已删除的位置
     */
    private ArrayList<Integer> removedPositions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseShowImageWindowView createImageWindow() {
        // The config is read from the launch intent before the orientation check. Orientation 1
        // selects the vertical window.
        readConfig(getIntent());
        if (getViewPagerOrientation() == 1) {
            return new VerticalShowImageWindowView(this);
        } else {
            return new ShowImageWindowView(this);
        }
    }

    protected void scrollToInitialPosition() {
        imageWindow.setupIndicator(1, config.mInitPosition, dataList.size());
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
    }

    @Override
    protected void initImageView() {
        super.initImageView();
        pager = (ImageViewPager) imageWindow.getContentView();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Once the user leaves the initial page, the vertical window hides both slide
                // indicators for good.
                if (position != config.mInitPosition && imageWindow instanceof VerticalShowImageWindowView) {
                    VerticalShowImageWindowView disLikeImageWindow = (VerticalShowImageWindowView) imageWindow;
                    disLikeImageWindow.setSlideIvVisible(View.GONE, View.GONE);
                }
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        pager.setEnabled(false);
        // The indicator is set up only when there is more than one image.
        if (dataList != null && dataList.size() > 1) {
            scrollToInitialPosition();
        }

    }

    /**
     * The indicator is updated before currentPosition is overwritten, so it receives both the new
     * page and the previous one. For example, a swipe from page 2 to page 3 passes (3, 2, size).
     */
    protected void onPageChanged(int position) {
        updateIndicator(position, currentPosition, dataList.size());
        OnImageInfo imageInfo = dataList.get(position);
        saveImage(imageInfo);
        currentPosition = position;
        onPageSelected(position);
    }

    /**
     * An empty hook for subclasses, called last in onPageChanged.
     */
    @Override
    public void onPageSelected(int position) {

    }

    protected void updateIndicator(int position, int prePosition, int size) {
        imageWindow.updateIndicatorOnPage(position, prePosition, size);
    }

    /**
     * Searches only the pager's attached children for the one whose tag is the same object as the
     * target. A SubsamplingScaleImageView is re-centred unless its info asks to stay scaled to the
     * top left. A PhotoView animates back to scale 1.
     */
    private void saveImage(OnImageInfo targetImageInfo) {
        int childCount = pager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup pagerItemView = (ViewGroup) pager.getChildAt(i);
            View imageView = pagerItemView.findViewById(R.id.id_browser_large_image_image);
            OnImageInfo imageInfo = (OnImageInfo) pagerItemView.getTag();
            if (imageInfo == targetImageInfo) {
                if (imageView instanceof SubsamplingScaleImageView) {
                    if (!imageInfo.isScaleToTopLeft()) {
                        ((SubsamplingScaleImageView) imageView).resetScaleAndCenter();
                    }
                } else if (imageView instanceof PhotoView) {
                    ((PhotoView) imageView).setScale(1.0f, true);
                }
                // Stops at the first child whose tag matches.
                break;
            }
        }
    }

    @Override
    protected void setupImageView() {
        // The adapter is created, and the pager hidden, before the superclass setup runs.
        createAdapter();
        super.setupImageView();

        if (imageWindow instanceof VerticalShowImageWindowView) {
            VerticalShowImageWindowView disLikeImageWindow = (VerticalShowImageWindowView) imageWindow;
            if (dataList != null && dataList.size() > 1) {
                // Choosing the slide indicators: at the first image only the second argument is
                // visible, at the last image only the first, in between both are visible, and with
                // one image neither is.
                if (config.mInitPosition == 0) {
                    disLikeImageWindow.setSlideIvVisible(View.GONE, View.VISIBLE);
                } else if (config.mInitPosition == dataList.size() - 1) {
                    disLikeImageWindow.setSlideIvVisible(View.VISIBLE, View.GONE);
                } else {
                    disLikeImageWindow.setSlideIvVisible(View.VISIBLE, View.VISIBLE);
                }
            } else {
                disLikeImageWindow.setSlideIvVisible(View.GONE, View.GONE);
            }
        }

        // In vertical mode with red mode on, a tip toast is shown.
        if(config.mViewPagerOrientation == 1&& ViewUtil.isRedMode()){
            showRedModeTips();
        }
    }

    protected void createAdapter() {
        // Stays hidden until showDefaultImage makes it visible and attaches the adapter.
        pager.setVisibility(View.INVISIBLE); // 先隐藏
        adapter = new ShowImagePagerAdapter(this, dataList, getViewPagerOrientation());
        adapter.setPager(pager);
        adapter.setOnImageClickListener(this::onImageClick);
        adapter.setOnImageLongClickListener(this::onImageLongClick);
    }

    private void onImageClick(View view) {
        toggleTitleBar();
    }

    private boolean onImageLongClick(View v) {
        // The pager item view is the image's parent and carries the OnImageInfo tag; that info
        // becomes currentImageInfo before the menu opens. Returning false leaves the long click
        // unconsumed.
        ViewGroup pagerItemView = (ViewGroup) v.getParent();
        currentImageInfo = (OnImageInfo) pagerItemView.getTag();
        showMenu();
        return false;
    }


    @Override
    protected abstract void loadImage(OnImageInfo imageInfo);

    @Override
    protected void showDefaultImage() {
        // The single preview image is hidden and the pager takes its place. The indicator then
        // gets the initial page together with the previous currentPosition.
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        pager.setVisibility(View.VISIBLE);
        pager.setAdapter(adapter);
        pager.setCurrentItem(config.mInitPosition);
        imageWindow.updateIndicatorOnPage(config.mInitPosition, currentPosition, dataList.size());
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the visibility flag and marks the adapter disabled once the activity is
        // finishing.
        sIsVisible = false;
        disableAdapter();
    }

    protected void disableAdapter() {
        if (adapter != null) {
            adapter.disabled = true;
        }
    }

    @Override
    public void onBackPressed() {
        // With mCols at 0 the activity simply finishes. Otherwise it tries the closing animation
        // and falls back to the default back handling if that throws.
        if (config.mCols == 0) {
            finish();
            return;
        }
        try {
            closeWithAnimation();
        } catch (Throwable e) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onMenuItemClick(OnImageInfo imageInfo, AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected String[] getMenuItems(OnImageInfo imageInfo) {
        // Returning null means this class offers no long-press menu entries.
        return null;
    }

    @Override
    protected abstract void onImageProgress(OnImageInfo imageInfo,ImageContainer progressListener,RoundProgressBar progressBar);


    @Override
    protected void prepareAnimation() {
        // The pager is hidden while the open or close animation plays.
        pager.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the superclass teardown.
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    protected void notifyPageReset() {
        // Resets the indicator using page 0 and the current position.
        imageWindow.updateIndicator(0, currentPosition, dataList.size());
    }

    /**
     * An out-of-range position skips the removal but still rebinds the pager and is still
     * recorded. The new current page is the one before the removed item, clamped at 0: removing 3
     * moves to 2, and removing 0 stays at 0.
     */
    public void removeImage(int position) {
        if (dataList.size() > position) {
            dataList.remove(position);
        }

        pager.removeAllViews();
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        currentPosition = position - 1 < 0 ? 0 : position - 1;
        pager.setCurrentItem(currentPosition);

        removedPositions.add(position);
        notifyPageReset();
    }

    /**
     * Returns the live list itself, so changes made by the caller show up here.
     */
    public ArrayList<Integer> getRemovedPositions() {
        return removedPositions;
    }

    @Override
    public int getCurrentPosition() {
        // Reads the pager directly rather than the currentPosition field.
        return pager.getCurrentItem();
    }


    public void showRedModeTips() {
        // Shows a toast with the red-mode tip string.
        ToastUtil.show(ResourceUtil.getString(R.string.comic_red_mode_tips));
    }
}
