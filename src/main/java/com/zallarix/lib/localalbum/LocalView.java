/*
 * Shows one picture with a 32dp selection badge in its top-right corner. On its first call,
 * setSize() stores the size and creates both children. onMeasure and onLayout then use those
 * stored numbers, so setSize must run before setData and before the view is laid out.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.tint.CircleTintImageView;
import com.jallenia.douqu.R;

import app.image.ImageDisplayHelper;
import imagekey.ImageKeyUtil;

public class LocalView extends ViewGroup {
    private int width;
    private int height;
    private ImageView imageView;
    private CircleTintImageView selectIconView;

    public LocalView(Context context) {
        super(context);
        init();
    }

    public LocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        createImageView();
        createSelectIcon();
    }

    public void setData(String path){
        ImageDisplayHelper.displayImageToView(ImageKeyUtil.buildKey(path,0),null,null,imageView,0,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until setSize sets a nonzero side, the default ViewGroup measuring is used. After that,
        // the stored size is reported whatever the parent asks for: height 200 with width 0
        // measures as 0 × 200.
        if (0 == width && 0 == height) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, height);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The image fills the stored size, and the badge is a 32dp square at the right edge.
        // Example: width 300 and dpToPx(32) = 96 put the badge at x 204..300, y 0..96.
        if (imageView != null) {
            imageView.layout(0, 0, width, height);
        }
        if (selectIconView != null) {
            selectIconView.layout(width - ScreenUtil.dpToPx(32.0F), 0, width, ScreenUtil.dpToPx(32.0F));
        }
    }

    private void createImageView() {
        if (imageView == null) {
            imageView = new

                    ScaleImageView(getContext());

            ((ScaleImageView) imageView).

                    setFilterEnabled(true);

            ((ScaleImageView) imageView).

                    setCornerRadius(0.0F);
            // addView without params gives the child default LayoutParams, so getLayoutParams is
            // non-null here and its size can be overwritten.
            addView(imageView);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }

    private void createSelectIcon() {
        if (selectIconView == null) {
            selectIconView = new CircleTintImageView(getContext());
            selectIconView.setFillColor(Color.WHITE);
            selectIconView.setId(R.id.selected_iv);
            // 6dp on each side leaves 32 − 12 = 20dp for the icon inside the badge.
            selectIconView.setPadding(ScreenUtil.dpToPx(6.0F), ScreenUtil.dpToPx(6.0F), ScreenUtil.dpToPx(6.0F), ScreenUtil.dpToPx(6.0F));

            addView(selectIconView);
            ViewGroup.LayoutParams layoutParams = selectIconView.getLayoutParams();
            layoutParams.width = layoutParams.height = ScreenUtil.dpToPx(32.0F);
        }
    }
}
