/*
 * Fits a bitmap into the view, then lets one finger pan it and two fingers pinch-zoom it by
 * rebuilding an image Matrix by hand. onTouchEvent turns touch events into a mode plus drag deltas
 * or a scale step, and updateImageMatrix dispatches on that mode to fit, zoom or drag.
 * translateX/Y, imageWidth/Height and totalScale carry the image's current on-screen placement
 * from one event to the next, and each rebuild reads and rewrites them. setImageBitmap resets
 * everything to STATE_INIT and refits. A layout change records the view size and reruns
 * updateImageMatrix in whatever mode is current.
 */
package com.zallarix.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomImageView extends AppCompatImageView {
    /**
     * 图片初始化状态。
     */
    public static final int STATE_INIT = 1;
    /**
     * 图片放大状态。
     */
    public static final int STATE_ZOOM_IN = 2;
    /**
     * 图片缩小状态。
     */
    public static final int STATE_ZOOM_OUT = 3;
    /**
     * 图片拖动状态。
     */
    public static final int STATE_DRAG = 4;
    /**
     * 记录系统状态。
     */
    private int mode;
    /**
     * 记录当前操作的图片。
     */
    private Bitmap bitmap;
    /**
     * 控件的宽度。
     */
    private int viewWidth;
    /**
     * 控件的高度。
     */
    private int viewHeight;
    /**
     * 记录图片矩阵。
     */
    private Matrix imageMatrix = new Matrix();
    /**
     * 双指缩放时两个手指中点的x坐标。
     */
    private float midX;
    /**
     * 双指缩放时两个手指中点的y坐标。
     */
    private float midY;
    /**
     * 图片的总宽度。
     */
    private float imageWidth;
    /**
     * 图片的总高度。
     */
    private float imageHeight;
    /**
     * 记录上次手指移动时的x坐标。
     */
    private float downX = -1;
    /**
     * 记录上次手指移动时的y坐标。
     */
    private float downY = -1;
    /**
     * 手指移动时在x方向上的偏移距离。
     */
    private float dragDx;
    /**
     * 手指移动时在y方向上的偏移距离。
     */
    private float dragDy;
    /**
     * 图片在矩阵上的横向偏移值。
     */
    private float translateX;
    /**
     * 图片在矩阵上的纵向偏移值。
     */
    private float translateY;
    /**
     * 图片手势移动是否生效
     */
    private boolean moved = false;
    /**
     * 本次缩放的比例。
     */
    private float blendRatio;
    /**
     * 图片初始化比例。
     */
    private float initScale;
    /**
     * 图片整体的缩放倍数。
     */
    private float totalScale;
    /**
     * 上一次双指之间的距离。
     */
    private double lastFingerDis;
    /**
     * resetState switches the scale type to MATRIX here, because ImageView only honours
     * setImageMatrix in that scale type.
     */
    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        invalidate();
        Log.i("setImageBitmap","draw" + viewWidth + " " + viewHeight);
        // resetState sets bitmap to null, so the new bitmap must be assigned after it or
        // updateImageMatrix would skip the fit. Before the first layout, viewWidth and viewHeight
        // are still 0, and the onLayout call redoes the fit with the real size.
        resetState();
        bitmap = bm;
        updateImageMatrix();
    }
    /**
     * Returns every field to its STATE_INIT value, including a fresh Matrix and -1 for the
     * previous touch point.
     */
    private void resetState(){
        mode = STATE_INIT;
        bitmap = null;
        imageMatrix = new Matrix();
        midX = 0;
        midY = 0;
        imageWidth = 0;
        imageHeight = 0;
        downX = -1;
        downY = -1;
        dragDx = 0;
        dragDy = 0;
        translateX = 0;
        translateY = 0;
        blendRatio = 0;
        initScale = 0;
        totalScale = 0;
        lastFingerDis = 0;
        setScaleType(ImageView.ScaleType.MATRIX);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getWidth and getHeight are 0 before layout, so the view size is only captured here, and
        // only when the bounds actually changed.
        if (changed) {
            // 初始化时获取空间的宽度和高度
            viewWidth = getWidth();
            viewHeight = getHeight();
            updateImageMatrix();
        }
        Log.i("onLayout","draw changed=" + changed + " " + viewWidth + " " + viewHeight);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("onTouchEvent","draw " + (initScale == totalScale) + " " + imageMatrix.toString());
        // Exact float equality works because zooming out clamps totalScale to exactly initScale.
        // At the fitted size the parent may take the gesture (for example a swipe), and once
        // zoomed the parent is told to leave it to this view.
        if(initScale == totalScale) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // moved decides whether the matching ACTION_UP is swallowed here instead of
                // reaching super's click handling.
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
            // CANCEL shares the move path, so its position is applied before the previous point is
            // cleared below.
            case MotionEvent.ACTION_CANCEL:
                if (event.getPointerCount() == 1) {
                    // 手指拖动事件
                    float xMove1 = event.getX();
                    float yMove1 = event.getY();
                    // -1 marks "no previous point" after an up or cancel, so the first move rebases instead
                    // of jumping by the distance from the old finger position.
                    if (downX == -1 && downY == -1) {
                        downX = xMove1;
                        downY = yMove1;
                    }
                    mode = STATE_DRAG;
                    // Delta from the previous event, not from the first touch. For example, a
                    // previous x of 100 and a current x of 110 give dragDx 10.
                    dragDx = xMove1 - downX;
                    dragDy = yMove1 - downY;
                    // A move of more than 5 pixels on either axis marks the gesture as a drag or
                    // zoom, so the release is not treated as a tap.
                    if(Math.abs(dragDx) > 5 || Math.abs(dragDy) > 5){
                        moved = true;
                    }
                    // 横向边界值检查
                    if (translateX + dragDx > 0) {
                        dragDx = 0;
                    } else if ((viewWidth - (translateX + dragDx)) > imageWidth) {
                        dragDx = 0;
                    }
                    // 纵向边界值检查
                    if (translateY + dragDy > 0) {
                        dragDy = 0;
                    } else if (viewHeight - (translateY + dragDy) > imageHeight) {
                        dragDy = 0;
                    }
                    updateImageMatrix();
                    // The anchor moves even when the delta was dropped, so the next delta is
                    // measured from this event.
                    downX = xMove1;
                    downY = yMove1;
                } else if (event.getPointerCount() == 2) {
                    // 双指缩放事件
                    setMidPoint(event);
                    double nowFingerDis = getFingerSpacing(event);
                    // Compared with the spacing at the last applied zoom step, or at
                    // ACTION_POINTER_DOWN.
                    if (nowFingerDis > lastFingerDis) {
                        mode = STATE_ZOOM_IN;
                    } else {
                        mode = STATE_ZOOM_OUT;
                    }
                    // 进行缩放倍数检查，最大可将图片放大为初始化比例的4倍
                    if ((mode == STATE_ZOOM_IN && totalScale < initScale * 4)
                            || (mode == STATE_ZOOM_OUT && totalScale > initScale)) {
                        blendRatio = (float) (nowFingerDis / lastFingerDis);
                        totalScale *= blendRatio;
                        if (totalScale > initScale * 4) {
                            totalScale = initScale * 4;
                        } else if (totalScale < initScale) {
                            totalScale = initScale;
                        }
                        updateImageMatrix();
                        lastFingerDis = nowFingerDis;
                        moved = true;
                    }
                }
                // Clears the previous point so the next gesture starts from its own first
                // position.
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    downX = -1;
                    downY = -1;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 当有两个手指按在屏幕上时，计算两指之间的距离
                if (event.getPointerCount() == 2) {
                    // Sets the baseline spacing that the first two-finger move divides by.
                    lastFingerDis = getFingerSpacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting pointer is still counted in this event. Clearing the previous point
                // makes the remaining finger's next move rebase instead of jumping from a stale
                // position.
                if (event.getPointerCount() == 2) {
                    downX = -1;
                    downY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                downX = -1;
                downY = -1;
                // After a drag or zoom, the release is consumed so super sees no click. Otherwise
                // it falls through to super.
                if(moved){
                    moved = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
    /**
     * 对图片进行重新排版，会根据当前mode的值来决定如何重新排版。
     */
    private void updateImageMatrix() {
        if (bitmap != null) {
            switch (mode) {
                case STATE_INIT:
                    fitBitmapToView();
                default:
                    setImageMatrix(imageMatrix);
                    break;
                case STATE_ZOOM_IN:
                case STATE_ZOOM_OUT:
                    applyZoomMatrix();
                    break;
                case STATE_DRAG:
                    applyDragMatrix();
                    break;
            }
            Log.i("draw","draw " + mode + " " + imageMatrix.toString() + " " + translateX + " " + translateY + " " + totalScale);
        }
    }
    /**
     * 通过缩放值和位移值重新排版图片。
     */
    private void applyZoomMatrix() {
        // Rebuilt from scratch: scale about the origin, then translate, so the translation is in
        // view pixels of the scaled image.
        imageMatrix.reset();
        imageMatrix.postScale(totalScale, totalScale);
        float swid = bitmap.getWidth() * totalScale;
        float shei = bitmap.getHeight() * totalScale;
        float totalTranslateX = 0;
        float totalTranslateY = 0;
        // imageWidth still holds the width before this step, because it is updated at the end.
        // While it is narrower than the view, the image is centred on that axis.
        if (imageWidth < viewWidth) {
            totalTranslateX = (viewWidth - swid) / 2;
        } else {
            // Keeps the image point under the finger midpoint fixed. Example: translateX -100,
            // midX 500, ratio 1.2 gives -120 - 100 = -220, and image pixel 600 × 1.2 - 220 lands
            // back at 500.
            totalTranslateX = translateX * blendRatio + midX * (1 - blendRatio);
            // Unlike drag, the zoom clamps to the edge: the left edge stays at or before 0 and the
            // right edge stays at or beyond viewWidth.
            if (totalTranslateX > 0) {
                totalTranslateX = 0;
            } else if ((viewWidth - totalTranslateX) > swid) {
                totalTranslateX = viewWidth - swid;
            }
        }
        if (imageHeight < viewHeight) {
            totalTranslateY = (viewHeight - shei) / 2;
        } else {
            totalTranslateY = translateY * blendRatio + midY * (1 - blendRatio);
            if (totalTranslateY > 0) {
                totalTranslateY = 0;
            } else if ((viewHeight - totalTranslateY) > shei) {
                totalTranslateY = viewHeight - shei;
            }
        }
        imageMatrix.postTranslate(totalTranslateX, totalTranslateY);
        // Stored so the next drag or zoom step starts from this placement and size.
        translateX = totalTranslateX;
        translateY = totalTranslateY;
        imageWidth = swid;
        imageHeight = shei;
        setImageMatrix(imageMatrix);
    }
    /**
     * 通过移动值重新排版图片。
     */
    private void applyDragMatrix() {
        // Scale is unchanged, so imageWidth and imageHeight stay valid; only the bounds-checked
        // delta is added to the translation.
        imageMatrix.reset();
        float totalTranslateX = dragDx + translateX;
        float totalTranslateY = dragDy + translateY;
        imageMatrix.postScale(totalScale, totalScale);
        imageMatrix.postTranslate(totalTranslateX, totalTranslateY);
        translateX = totalTranslateX;
        translateY = totalTranslateY;
        setImageMatrix(imageMatrix);
    }
    /**
     * 在图片第一次放置到ImageView中时，将其按照比例大小放大或缩小，直到宽度或高度的任意一条边
     * 和屏幕边缘相等时。
     */
    private void fitBitmapToView() {
        if (bitmap != null) {
            imageMatrix.reset();
            int swid = bitmap.getWidth();
            int shei = bitmap.getHeight();
            if (swid <= viewWidth && shei <= viewHeight) {
                // 当图片宽度和高度都小于ImageView的时候，会将图片放大，直到宽或高的任意一边和
                // ImageView的边缘对齐
                float widthRatio = viewWidth / (bitmap.getWidth() * 1.0F);
                float heightRatio = viewHeight / (bitmap.getHeight() * 1.0F);
                initScale = widthRatio > heightRatio ? heightRatio : widthRatio;
                imageMatrix.postScale(initScale, initScale);
                totalScale = initScale;
                imageWidth = (float) swid * initScale;
                imageHeight = (float) shei * initScale;
                translateX = (viewWidth - imageWidth) / 2;
                translateY = (viewHeight - imageHeight) / 2;
                imageMatrix.postTranslate(translateX, translateY);
            } else {
                // 当图片的宽度或高度大于ImageView的时候，会将图片缩小，直到宽或高的任意一边和
                // ImageView的边缘对齐
                if ((float) swid / viewWidth > (float) shei / viewHeight) {
                    float ratio = (float) viewWidth / (float) swid;
                    imageMatrix.postScale(ratio, ratio);
                    float translateY = (viewHeight - (shei * ratio)) / 2;
                    imageMatrix.postTranslate(0, translateY);
                    this.translateY = translateY;
                    initScale = ratio;
                    totalScale = ratio;
                } else {
                    float ratio = (float) viewHeight / (float) shei;
                    imageMatrix.postScale(ratio, ratio);
                    float translateX = (viewWidth - (swid * ratio)) / 2;
                    imageMatrix.postTranslate(translateX, 0);
                    this.translateX = translateX;
                    initScale = ratio;
                    totalScale = ratio;
                }
                imageWidth = swid * initScale;
                imageHeight = shei * initScale;
            }
            Log.i("initBitmap","draw swid=" + swid + " shei=" + shei + " wid=" + viewWidth + " hei=" + viewHeight + " initRatio=" + initScale + " totalRatio=" + totalScale + " totalTranslateX=" + translateX + " totalTranslateY=" + translateY);
            setImageMatrix(imageMatrix);
        }
    }
    /**
     * 计算两个手指之间的距离。
     */
    private double getFingerSpacing(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }
    /**
     * 计算两个手指之间中心点的坐标。
     */
    private void setMidPoint(MotionEvent event) {
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        midX = (xPoint0 + xPoint1) / 2;
        midY = (yPoint0 + yPoint1) / 2;
    }
}
