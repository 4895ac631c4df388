/*
 * Base view for a full-screen image viewer, built as a RelativeLayout that creates each part the
 * first time it is asked for. The parts are a top title bar, a bottom bar, a SmoothImageView
 * filling the view, and a bottom page indicator row. Subclasses add their own views in
 * onContentUpdate, which runs on both showContent and updateContent. indicatorMode decides where
 * the page position goes: with mode 1 the row holds dots (type 0) or "n/total" text, and mode 0
 * builds nothing in the row. With any mode other than 1, the update methods write "n/total" into
 * the top title bar. Callers set up with initTitleBars and setupIndicator, then call
 * updateIndicator or updateIndicatorOnPage as the page changes.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ImageUtil;

import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

// module Window中的视图控件
public abstract class BaseShowImageWindowView extends RelativeLayout {
    public TitleBar titleBar;
    public TitleBar bottomTitleBar;
    protected View contentView;

    /**
     * Loaded from assets by every constructor and shared by all dot image views this instance
     * creates.
     */
    private Bitmap selectedDotBitmap;
    private Bitmap unselectedDotBitmap;

    public BaseShowImageWindowView(Context context) {
        super(context);
        loadDotBitmaps(context);
    }

    /**
     * The only constructor that sets indicatorMode; the other two leave it at 0.
     */
    public BaseShowImageWindowView(Context context, int indicatorMode) {
        super(context);
        loadDotBitmaps(context);
        this.indicatorMode = indicatorMode;
    }

    public BaseShowImageWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDotBitmaps(context);
    }

    private void loadDotBitmaps(Context context) {
        selectedDotBitmap = ImageUtil.loadAssetBitmap(context, "showlargeimg_resource_cannotdelete/dot_selected.png");
        unselectedDotBitmap = ImageUtil.loadAssetBitmap(context, "showlargeimg_resource_cannotdelete/dot_unselected.png");
    }

    public void updateContent() {
        onContentUpdate();
    }

    /**
     * onContentUpdate runs first, so on the first call the image view is added after the subclass
     * views and draws above them. The null check in ensureImageView keeps repeated calls from
     * adding a second image view.
     */
    public void showContent() {
        onContentUpdate();
        ensureImageView();
    }

    private void ensureTitleBar() {
        if (null == titleBar) {
            titleBar = new TitleBar(getContext());
            addView(titleBar);
            // addView without parameters gives the child default RelativeLayout params, so this
            // cast holds. The size set on them applies at the next layout pass.
            LayoutParams layoutParams = (LayoutParams) titleBar.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) getResources().getDimension(R.dimen.title_bar_height);
            titleBar.setViewTypes(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        }
    }

    private void ensureBottomTitleBar() {
        if (null == bottomTitleBar) {
            bottomTitleBar = new TitleBar(getContext());
            addView(bottomTitleBar);
            LayoutParams layoutParams = (LayoutParams) bottomTitleBar.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) getResources().getDimension(R.dimen.title_bar_height);
            // Pinned to the parent's bottom edge, with the same height as the top bar and 80%
            // opacity.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomTitleBar.setLeftViewVisible(View.GONE);
            bottomTitleBar.setTitle("");
            bottomTitleBar.setAlpha(0.8f);
            bottomTitleBar.setRightBtnTextColor(R.color.gray_light);
            bottomTitleBar.setViewTypes(TitleBar.TitleBarViewType.LEFT_IMAGE_TEXT,
                    TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        }
    }

    private SmoothImageView smoothImageView;

    private void ensureImageView() {
        if (null == smoothImageView) {
            smoothImageView = new SmoothImageView(getContext());
            smoothImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(smoothImageView);
            LayoutParams layoutParams = (LayoutParams) smoothImageView
                    .getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
        }
    }

    public SmoothImageView getSmoothImageView() {
        return smoothImageView;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * indicatorType holds the type last passed to setupIndicator, and updateIndicatorOnPage
     * branches on it.
     */
    private LinearLayout indicatorLayout;
    private int indicatorType;
    private int indicatorMode; //默认是带标题

    private void ensureIndicatorLayout() {
        if (indicatorLayout == null) {
            indicatorLayout = new LinearLayout(getContext());
            indicatorLayout.setBackgroundResource(android.R.color.transparent);
            addView(indicatorLayout);
            LayoutParams layoutParams = (LayoutParams) indicatorLayout
                    .getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = (int) getContext().getResources()
                    .getDimension(R.dimen.title_bar_height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = ScreenUtil.dpToPx(60.0f);
            layoutParams.rightMargin = ScreenUtil.dpToPx(60.0f);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    // 构建指示器
    private void buildIndicator(int type, int position, int size) {
        // Does nothing until ensureIndicatorLayout has run, which setupIndicator always does
        // first.
        if (indicatorLayout == null) {
            return;
        }
        // 模式 0 不使用指示器
        if(indicatorMode == 0){
            return;
        }
        if (type == 0) {// 原点指示器
            indicatorLayout.removeAllViews();
            // A single image gets no dots, which leaves the row empty.
            if (size == 1) {
                return;
            }
            // Each dot is a 5dp square with 2dp on every side, and one params object is shared by
            // all dots. Dot i is tagged with i and shows the selected bitmap only when i equals
            // position. For example, size 4 with position 1 gives unselected, selected,
            // unselected, unselected.
            int imageViewSize = ScreenUtil.dpToPx(5.0f);
            int imageViewMargin = ScreenUtil.dpToPx(2.0f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    imageViewSize, imageViewSize);
            layoutParams.setMargins(imageViewMargin, imageViewMargin,
                    imageViewMargin, imageViewMargin);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(layoutParams);
                imageView.setTag(i);
                if (i == position) {
                    imageView.setImageBitmap(selectedDotBitmap);
                } else {
                    imageView.setImageBitmap(unselectedDotBitmap);
                }
                indicatorLayout.addView(imageView);
            }
        } else {// 文本指示器
            // This branch clears the old views first. Both update methods only ever change child 0.
            indicatorLayout.removeAllViews();
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(13.0f));
            textView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            // The int addition runs before the concatenation, so position 0 of size 4 reads "1/4".
            String text = position + 1 + "/" + size;
            textView.setText(text);
            indicatorLayout.addView(textView);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView
                    .getLayoutParams();
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            textView.setLayoutParams(lp);
        }
    }

    // 更新指示器
    public void updateIndicator(int type, int position, int size) {
        if (indicatorLayout == null) {
            return;
        }
        // Clamps position into 0..size-1, so 5 with size 3 becomes 2. A size of 0 or less ends
        // with position 0.
        if (position >= size) {
            position = size - 1;
        }
        if (position < 0) {
            position = 0;
        }
        if (indicatorMode == 1) {
            // Removes the dot at the clamped position. It then hides the row once one dot or fewer
            // remain, or else marks the dot now at that index as selected. For example, with three
            // dots and position 1, the middle dot goes and the former third dot becomes selected.
            if (type == 0) {
                if (indicatorLayout.getChildCount() > 0) {
                    indicatorLayout.removeViewAt(position);
                }
                if (indicatorLayout.getChildCount() <= 1) {
                    indicatorLayout.setVisibility(View.GONE);
                } else {
                    ImageView imageView = (ImageView) indicatorLayout
                            .getChildAt(position);
                    if (imageView != null) {
                        imageView.setImageBitmap(selectedDotBitmap);
                    }
                }
            } else {
                TextView textView = (TextView) indicatorLayout.getChildAt(0);
                String text = position + 1 + "/" + size;
                textView.setText(text);
            }
        } else {
            // Needs the top title bar to exist, which only initTitleBars(true, ...) creates.
            String text = position + 1 + "/" + size;
            titleBar.setTitle(text);
        }
    }

    //更新带标题的view
    public void updateIndicatorOnPage(int position, int lastValue, int arraySize) {
        if (indicatorLayout == null) {
            return;
        }
        if (indicatorMode == 1) {
            // Branches on the stored indicatorType, not on a parameter. Moving from page 2 to 3
            // clears dot 2 and fills dot 3. getChildAt gives null for an index outside the row,
            // and the checks skip it.
            if (indicatorType == 0) {// 原点指示器
                ImageView lastImageView = (ImageView) indicatorLayout.getChildAt(lastValue);
                ImageView thisImageView = (ImageView) indicatorLayout.getChildAt(position);
                if (lastImageView != null) {
                    lastImageView.setImageBitmap(unselectedDotBitmap);
                }
                if (thisImageView != null) {
                    thisImageView.setImageBitmap(selectedDotBitmap);
                }
            } else {// 文本指示器
                TextView textView = (TextView) indicatorLayout.getChildAt(0);
                textView.setText(position + 1 + "/" + arraySize);
            }
        } else {
            String text = position + 1 + "/" + arraySize;
            titleBar.setTitle(text);
        }
    }

    public void initTitleBars(boolean hasTitle, boolean hasFooter) {
        if (hasTitle) {
            ensureTitleBar();
        }
        if (hasFooter) {
            ensureBottomTitleBar();
        }
    }

    // 设置指示器
    public void setupIndicator(int type, int position, int size) {
        // The type is stored before building because later page updates read it. The layout is
        // created at most once, while its children are rebuilt on every call.
        indicatorType = type;
        ensureIndicatorLayout();
        buildIndicator(type, position, size);
    }

    // 隐藏指示器
    public void hideIndicator() {
        if (indicatorLayout == null) {
            return;
        }
        // Nothing in this view sets the row visible again, not even a later setupIndicator.
        indicatorLayout.setVisibility(View.GONE);
    }

    public void hideTitleBar(){
        if(titleBar!=null){
            titleBar.setVisibility(GONE);
        }
    }

    /**
     * 当显示或者内容更新的时候的子view显示
     */
    protected abstract void onContentUpdate();
}
