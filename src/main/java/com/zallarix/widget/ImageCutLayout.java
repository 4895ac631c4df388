/*
 * Draws a dark translucent overlay over the whole view, leaving a centred rectangle clear and
 * outlined in white, and copies that rectangle's edges into static fields on every draw so other
 * code can read the current crop area. The box starts as a square sized from a dimension resource
 * and can be resized with setCutSize. The view size is read on the first draw that finds no cached
 * size, and the box is shrunk to fit at that point. Touch events are passed to an optional second
 * view before normal handling.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jallenia.douqu.R;

public class ImageCutLayout extends View {

    /**
     * The four edges are static, so they are shared by every instance and hold whatever the most
     * recently drawn instance computed; they stay 0 until some instance has drawn.
     */
    public static int cutLeft; // 框的左坐标
    public static int cutTop; // 框的上坐标
    public static int cutRight; // 框的右坐标
    public static int cutBottom; // 框的下坐标

    private Paint strokePaint;
    private Paint fillPaint;
    private int cutWidth = 0; // 框的宽度
    private int cutHeight = 0; // 框的高度
    private int viewWidth = 0; // 当前view的宽度
    private int viewHeight = 0; // 当前view的高度
    /**
     * Gets a copy of every touch event this view receives; null means touches are not forwarded.
     */
    private View touchView = null; // 响应onTouchEvent事件的view


    public ImageCutLayout(Context context) {
        super(context);

        initPaints(context);
    }

    public ImageCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints(context);
    }

    public ImageCutLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints(context);
    }

    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    /**
     * The new size is not checked against the view here; shrinking to fit only happens in onDraw
     * while the cached view size is still unset.
     */
    public void setCutSize(int width, int height) {
        this.cutWidth = width;
        this.cutHeight = height;

        invalidate();
    }

    private void initPaints(Context context) {
        // View size is reset to 0 so the first onDraw reads the real width and height.
        cutWidth = cutHeight = context.getResources().getDimensionPixelSize(R.dimen.cut_image_layout_square_width);
        viewWidth = viewHeight = 0;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#000000"));
        // Alpha 153 of 255 makes the black shade about 60% opaque.
        fillPaint.setAlpha(153);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#ffffff"));
        strokePaint.setStrokeWidth(2);
        strokePaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchView != null) {
            // The other view's return value is ignored; this view's result comes from the
            // superclass alone.
            touchView.onTouchEvent(event); // 触发其他view的onTouchEvent
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While either cached side is 0, both are re-read. If the box is larger than the view on
        // either axis, it becomes a square of the shorter side: for a 300x500 view and a 400x400
        // box, the box becomes 300x300.
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            if (cutWidth > viewWidth || cutHeight > viewHeight) { // 矫正裁剪尺寸小于view尺寸
                cutWidth = cutHeight = Math.min(viewWidth, viewHeight);
            }
        }

        // Centres the box. For a 300x500 view and a 300x300 box: cl=0, cr=300, ct=100, cb=400.
        int cl = (viewWidth - cutWidth) / 2;
        int cr = cl + cutWidth;
        int ct = (viewHeight - cutHeight) / 2;
        int cb = ct + cutHeight;

        cutLeft = cl;
        cutRight = cr;
        cutTop = ct;
        cutBottom = cb;

        // 画上部阴影
        canvas.drawRect(0, 0, viewWidth, ct, fillPaint);
        // 画底部阴影
        canvas.drawRect(0, cb, viewWidth, viewHeight, fillPaint);
        // 画左部阴影
        canvas.drawRect(0, ct, cl, viewHeight, fillPaint);
        // 画右部阴影
        canvas.drawRect(cr, ct, viewWidth, cb, fillPaint);
        // 画边框
        canvas.drawRect(cl + strokePaint.getStrokeWidth(), ct + strokePaint.getStrokeWidth(), cr - strokePaint.getStrokeWidth(), cb - strokePaint.getStrokeWidth(), strokePaint);

        super.onDraw(canvas);
    }

}
