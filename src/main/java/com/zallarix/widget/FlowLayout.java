/*
 * Places visible children left to right and starts a new row when the next child would pass the
 * content width. onMeasure measures each child, counts the rows and stores the tallest child
 * height plus its vertical margin in lineHeight. onLayout repeats the same wrap test and steps
 * each row down by that stored value, so it relies on an earlier measure pass.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.util.AppLogger;

/**
 * 流式布局：子View从左到右依次排列，当前行放不下时换到下一行。
 */

public class FlowLayout extends ViewGroup{

    protected int lineHeight; // 行高（所有子View中的最大高度）

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            AppLogger.logDebug("FlowLayout", "widthMeasureSpec's mode is UNSPECIFIED");
            // In this branch no child is measured, and lineHeight keeps its value from the
            // previous pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;  // 使用默认尺寸
        }

        int widthDeviant = widthSize - getPaddingLeft() - getPaddingRight(); // 减掉padding

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightDeviant = heightSize - getPaddingTop() - getPaddingBottom(); // 减掉padding

        int count = getChildCount();   // 总数
        int lastLinePosition = getPaddingLeft();  // 从左边开始
        int currentLineHeight = getPaddingTop();  // 从上边开始
        int lastHeight = 0;  // 最后的高度
        int lineCount = 0;  // 换行次数
        lineHeight = 0   ;  // 初始化为0
        int childWidthSpec ;
        // Despite its name, this spec becomes each child's height spec: an AT_MOST parent height
        // caps children at the content height, and any other mode lets children pick their own
        // height.
        if (heightMode == MeasureSpec.AT_MOST) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(heightDeviant, MeasureSpec.AT_MOST);
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        // 测量所有子View，计算所需的空间
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams layoutParams = (LayoutParams)child.getLayoutParams();

            // 用AT_MOST来衡量，否则它会撑大
            child.measure(MeasureSpec.makeMeasureSpec(widthDeviant, MeasureSpec.AT_MOST),
                    childWidthSpec);

            // 得到测完后View的尺寸
            int childWidth = child.getMeasuredWidth();
            // The maximum runs over all visible children, not over one row, so a single tall child
            // makes every row that tall.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + layoutParams.verticalMargin);

            // 换行
            if (lastLinePosition + childWidth > widthDeviant) {
                lastLinePosition = getPaddingLeft();
                // Example: content width 280, padding 10, three 100px children with margin 1. x
                // goes 10, 111, 212, and 212 + 100 > 280 wraps the third child, so lineCount ends
                // at 1.
                lineCount++;
            }
            lastLinePosition += childWidth + layoutParams.horizontalMargin;
        }
        // Adds the last row, which is never counted inside the loop. Example: two rows with
        // lineHeight 41 give 82.
        lastHeight = lineHeight * (lineCount + 1);

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            // 如果没有指定高度，自适应高度
            heightDeviant = lastHeight;


        } else if (heightMode == MeasureSpec.AT_MOST)
        {
            // 不能超过可用高度
            if (lastHeight < heightDeviant) {
                // When the content is taller than the available height, heightDeviant stays at the
                // available height, and the lower rows fall outside the measured height.
                heightDeviant = lastHeight;
            }
        }

        // With EXACTLY, the height stays the spec size.
        setMeasuredDimension(widthSize, heightDeviant + getPaddingTop() + getPaddingBottom());

    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default gaps are 1px each way. The 0x0 width and height from the constructor are not
        // read by this layout's measuring.
        return new LayoutParams(1, 1); // 默认间距1
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams count as valid, which matches the casts in onMeasure and
        // onLayout.
        return p instanceof LayoutParams;
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        // Uses the same content width and start position as onMeasure, so at the measured width
        // rows break at the same children.
        int widthDeviant = r - l - getPaddingLeft() - getPaddingRight();
        int viewCount = getChildCount();
        int lastLineX = getPaddingLeft();
        int lastLineY = getPaddingTop();

        // 开始在这里布局
        for (int i = 0; i < viewCount; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }
            int layoutChildWidth = child.getMeasuredWidth();
            int layoutChildHeight = child.getMeasuredHeight();
            LayoutParams layoutParams = (LayoutParams) child
                    .getLayoutParams();

            if (lastLineX + layoutChildWidth > widthDeviant) {
                lastLineX = getPaddingLeft();
                // Rows advance by the shared lineHeight, which already includes the vertical
                // margin, so rows are evenly spaced whatever each child's height.
                lastLineY += lineHeight;
            }

            // 布局
            child.layout(lastLineX, lastLineY, lastLineX
                    + layoutChildWidth, layoutChildHeight
                    + lastLineY);
            // The horizontal margin is added after each child, so it sets the gap before the next
            // child on the same row.
            lastLineX += layoutChildWidth
                    + layoutParams.horizontalMargin;

        }

    }

    public static class LayoutParams extends ViewGroup.LayoutParams
    {

        public final int horizontalMargin;

        public final int verticalMargin;

        // 子View之间的水平和垂直间距，单位px
        public LayoutParams(int horizontalMargin, int verticalMargin)
        {
            super(0, 0);
            this.horizontalMargin = horizontalMargin;
            this.verticalMargin = verticalMargin;
        }

    }

}
