/*
 * A RefreshHeader for SmartRefreshLayout that stays fixed behind the content and shows a centered
 * column: a small title line over an 84dp-high loading GIF. The GIF is obtained once in the
 * constructor. It starts when the header moves or its animator starts, and stops when refresh
 * finishes or the view is detached. onInitialized keeps the RefreshKernel and asks it to draw the
 * header background. withSpinnerStyle returns the self type T so calls can be chained on
 * subclasses.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.util.ScreenUtil;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.jallenia.douqu.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SmartHeaderView<T extends SmartHeaderView> extends InternalAbstract implements RefreshHeader {
    /**
     * These two values are used as the view ids of the title view and the GIF view.
     */
    public static final byte FIRST_TYPE = 1;//文字
    public static final byte SECOND_TYPE = 2;//gif图

    /**
     * Set in onInitialized; it is null until the layout has called that.
     */
    protected RefreshKernel refreshKernel;
    protected int height;
    /**
     * Returned from onFinish as the finish duration in milliseconds.
     */
    protected int finishDuration = 500;

    protected TextView titleView;
    protected GifImageView gifView;
    protected LinearLayout contentLayout;
    protected int maxHeight;
    protected int minHeight;

    /**
     * Obtained once from DrawablesHelper.obtainLoading and cast to GifDrawable. The null checks
     * below cover the case where no drawable came back.
     */
    private final GifDrawable gifDrawable;

    public SmartHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With FixedBehind, the header stays in place while the content slides down to reveal it.
        mSpinnerStyle = SpinnerStyle.FixedBehind;

        titleView = new TextView(context);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.cl_99));
        // dpToPx(12) is a pixel value, so the size is given in pixels to get 12dp text.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(12));
        gifView = new GifImageView(context);

        // This replaces the resource color set a few lines above, so the title shows 0xff666666.
        titleView.setTextColor(0xff666666);
        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        titleView.setId(FIRST_TYPE);
        gifView.setId(SECOND_TYPE);

        contentLayout.setId(android.R.id.widget_frame);
        RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpContent.addRule(RelativeLayout.CENTER_IN_PARENT);
        //设置皮肤下拉框间距
        LinearLayout.LayoutParams titleWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves 10dp above the title.
        titleWrapParams.topMargin = ScreenUtil.dpToPx(10);
        contentLayout.addView(titleView, titleWrapParams);

        // The GIF gets a fixed height of 84dp and wraps its width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(84));
        contentLayout.addView(gifView, params);
        // The column is added with CENTER_IN_PARENT params, which keep it centered in the header.
        addView(contentLayout, lpContent);

        gifDrawable = (GifDrawable) DrawablesHelper.obtainLoading();
        gifView.setImageDrawable(gifDrawable);
        setTitleText("刷新一下，没事就斗一斗(｡•ˇ‸ˇ•｡)");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the GIF on detach keeps it from animating while the header is off screen.
        super.onDetachedFromWindow();
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        // onMoving is called for every drag step; checking isPlaying first means the GIF is
        // started once rather than restarted on each step.
        if (gifDrawable != null && !gifDrawable.isPlaying()) {
            gifDrawable.start();
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int footerHeight, int maxDragHeight) {
        if (gifDrawable != null && !gifDrawable.isPlaying()) {
            gifDrawable.start();
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        refreshKernel = kernel;
        // Passes the height field, not the height argument, to the kernel.
        refreshKernel.requestDrawBackgroundFor(this, this.height );
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The GIF stops on finish, and finishDuration goes back to the layout as the finish time.
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
        return finishDuration;
    }

    public T withSpinnerStyle(SpinnerStyle spinnerStyle) {
        // Changes the style after construction and returns this as T for chaining.
        mSpinnerStyle = spinnerStyle;
        return getSelf();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    protected T getSelf() {
        //noinspection unchecked
        return (T) this;
    }
}
