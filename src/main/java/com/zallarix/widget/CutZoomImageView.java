/*
 * Shows a bitmap behind a fixed, centered square and lets the user drag it, pinch-zoom it and
 * double-tap to zoom in or out, then crops the part under the square. setImage fits the image and
 * records the square's bounds. onTouchEvent rebuilds imageMatrix from savedMatrix, the snapshot
 * taken when a gesture starts, and passes it through restoreZoomLimits and clampTranslation before
 * applying it. A single tap reaches the listener only after a 400 ms background delay, so that a
 * second nearby tap inside that window becomes a double tap, animated in ten frames by ZoomTask or
 * ZoomInTask. setImage reads the current view size, so its bounds are only meaningful once the
 * view has been laid out.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jallenia.douqu.R;

import com.zallarix.util.BitmapUtil;

public class CutZoomImageView extends AppCompatImageView {

    private static final String TAG = "CutZoomImageView";

    /**
     * Most a finger may travel, in pixels, and still count as a tap; also the least finger spacing
     * at which a pinch starts.
     */
    private static final float CLICK_SLOP = 15.0F;
    /**
     * A tap must be released within this many milliseconds of its down event.
     */
    private static final int CLICK_TIMEOUT = 1000;
    /**
     * How long a first tap waits for a second one before it is reported as a single click.
     */
    private static final int SINGLE_TAP_DELAY = 400;
    private static final int ANIM_DURATION = 300;
    /**
     * Ten animation frames at this delay make a zoom animation last roughly 300 ms.
     */
    private static final int ANIM_FRAME_DELAY = 30;

    static final int MODE_NONE = 0;
    static final int MODE_DRAG = 1;
    static final int MODE_ZOOM = 2;

    /**
     * imageMatrix is the live transform given to the view; savedMatrix is the base that drag and
     * pinch moves are applied to, and each animation frame scales from it.
     */
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Bitmap bitmap = null;
    int bitmapWidth = 0;
    int bitmapHeight = 0;
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * setImage replaces minScale with the largest scale at which the whole bitmap still fits in
     * the square; maxScale is only ever raised, so it stays at least minScale.
     */
    float minScale = 1.0F;
    float maxScale = 8.0F;
    int touchMode = MODE_NONE;
    PointF downPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down; pinch scale is current spacing divided by
     * this.
     */
    float oldSpacing = 1.0F;
    /**
     * Zoom animations end at once when start and target scale differ by no more than this.
     */
    double scaleEpsilon = 0.0001;

    /**
     * Top-left corner of the image at minScale, centered; the zoom-out animation moves the image
     * back here.
     */
    float initialLeft = 0;
    float initialTop = 0;
    float moveX = 0;
    float moveY = 0;
    /**
     * downX/downY hold the previous pointer position and are updated on every move, so each move
     * yields a per-event delta; totalDragX/totalDragY add those deltas up across the whole drag.
     */
    float downX = 0;
    float downY = 0;
    float totalDragX = 0;
    float totalDragY = 0;

    /**
     * Scale chosen at load so the square is covered along the bitmap's shorter side.
     */
    float fitScale = 0;

    private boolean zoomEnabled = false;

    /**
     * When set, the parent is stopped from intercepting a drag even after the image edge reaches
     * that side of the view.
     */
    private boolean mostLeft = false;
    private boolean mostRight = false;

    /**
     * Cleared once the finger moves past CLICK_SLOP or a pinch starts, so the release is not taken
     * as a tap.
     */
    private boolean isClickCandidate;
    private long downTime;

    private OnImageClickListener clickListener = null;
    private int squareWidth;
    private int squareHeight;

    /**
     * Edges of the centered square in view coordinates, computed in setImage from the view and
     * square sizes.
     */
    private int leftBound;
    private int rightBound;
    private int topBound;
    private int bottomBound;
    /**
     * clickPoint is where the pending first tap landed; clickHandled marks that a second tap
     * consumed it; clickReady is false while the single-tap delay is running.
     */
    private PointF clickPoint = null;
    private boolean clickHandled = false;
    private boolean clickReady = true;

    public CutZoomImageView(Context context) {
        super(context);
        initSquareSize(context);
    }

    public CutZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSquareSize(context);
    }

    public CutZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSquareSize(context);
    }

    private void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }


    /**
     * The bounds and scales derived from the square are only recomputed in setImage, so a new size
     * takes full effect on the next setImage call.
     */
    public void setSquareSize(int square_width, int square_height) {

        this.squareWidth = square_width;
        this.squareHeight = square_height;
        invalidate();
    }

    private void initSquareSize(Context context) {

        // Both sides start equal, from one dimension resource, so the default crop area is square.
        squareHeight = squareWidth =
                context.getResources().getDimensionPixelSize(R.dimen.cut_image_layout_square_width);
    }

    /**
     * Example: square 600, bitmap 1200x800 gives widthRatio 0.5 and heightRatio 0.75, so minScale
     * 0.5 shows the whole bitmap as 600x400 inside the square, while the shown start scale is
     * 0.75, a 900x600 image that covers the square.
     */
    public void setImage(Bitmap bitmapLoad, boolean zoomEnabled) {

        super.setImageBitmap(bitmapLoad);
        this.bitmap = bitmapLoad;
        // With no bitmap the sizes go to zero and touch handling falls back to the superclass.
        if (bitmap == null) {
            bitmapWidth = bitmapHeight = 0;
            this.setZoomEnabled(false);
        } else {
            this.setZoomEnabled(zoomEnabled);
            bitmapWidth = this.bitmap.getWidth();
            bitmapHeight = this.bitmap.getHeight();
            this.viewWidth = this.getWidth();
            this.viewHeight = this.getHeight();

            leftBound = (viewWidth - squareWidth) / 2;
            rightBound = viewWidth - leftBound;
            topBound = (viewHeight - squareHeight) / 2;
            bottomBound = viewHeight - topBound;
            float widthRatio = 1f * squareWidth / bitmapWidth;
            float heightRatio = 1f * squareHeight / bitmapHeight;
            minScale = Math.min(widthRatio, heightRatio);
            maxScale = Math.max(minScale, maxScale);
            imageMatrix = new Matrix();
            savedMatrix = new Matrix();
            touchMode = MODE_NONE;
            downPoint = new PointF();
            midPoint = new PointF();
            oldSpacing = 1.0F;
            // This first pass at minScale only records where the centered, fully fitted image
            // would sit, for later zoom-outs; the matrix is then replaced.
            imageMatrix.setScale(minScale, minScale);
            centerImage();
            RectF mrect = new RectF(0, 0, bitmapWidth, bitmapHeight);
            imageMatrix.mapRect(mrect);
            initialLeft = mrect.left;
            initialTop = mrect.top;
            imageMatrix = new Matrix();
            // A wide or square bitmap is scaled so its height equals the square height; a tall one
            // so its width equals the square width.
            if (bitmapWidth >= bitmapHeight) { // 高度裁剪
                imageMatrix.setScale(heightRatio, heightRatio);
                fitScale = heightRatio;
            } else {
                imageMatrix.setScale(widthRatio, widthRatio);
                fitScale = widthRatio;
            }
            centerImage();
            this.setImageMatrix(imageMatrix);
        }
    }

    /**
     * Maps the image into view space and divides the square's offset from the image's corner by
     * the scale to get bitmap pixels. Example: scale 0.75, image left at -60, leftBound 240 gives
     * bitmapX (240+60)/0.75 = 400 and cutWidth 600/0.75 = 800, clipped to 1200-400 = 800. The
     * scale is uniform, so MSCALE_X serves both axes.
     */
    public byte[] getCutBitmap() {

        RectF mrect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        imageMatrix.mapRect(mrect);

        float[] matrix = new float[9];
        imageMatrix.getValues(matrix);
        int bitmapX, bitmapY;
        bitmapX = (int) (((leftBound - mrect.left)) / matrix[Matrix.MSCALE_X]);
        bitmapY = (int) (((topBound - mrect.top)) / matrix[Matrix.MSCALE_X]);
        // When the image edge lies inside the square, the crop starts at the bitmap's own edge
        // instead of a negative offset.
        if (bitmapX < 0) {
            bitmapX = 0;
        }
        if (bitmapY < 0) {
            bitmapY = 0;
        }

        int cutWidth = (int) (squareWidth / matrix[Matrix.MSCALE_X]);
        cutWidth = Math.min(cutWidth, bitmapWidth - bitmapX);
        // the cut area is square, so its height is also derived from the square width
        int cutHeight = (int) (squareWidth / matrix[Matrix.MSCALE_X]);
        cutHeight = Math.min(cutHeight, bitmapHeight - bitmapY);
        // A crop of one pixel or less, as with no image loaded (sizes zero) or a square beyond the
        // image, gives null.
        if (cutWidth > 1 && cutHeight > 1) {
            Bitmap cutbitmap = Bitmap
                    .createBitmap(bitmap, bitmapX, bitmapY, cutWidth, cutHeight);

            // The crop is rescaled to the square's pixel size whatever the current zoom.
            cutbitmap = Bitmap.createScaledBitmap(cutbitmap, squareWidth, squareHeight, true);

            return BitmapUtil.compressToSize(cutbitmap, squareWidth);
        }
        return null;
    }

    public void setMostLeft(boolean mostLeft) {
        this.mostLeft = mostLeft;
    }

    public void setMostRight(boolean mostRight) {
        this.mostRight = mostRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a bitmap or with zoom disabled the view behaves as a plain image view.
        if (!this.zoomEnabled || this.bitmap == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as a possible tap and a drag from the current matrix.
                isClickCandidate = true;
                downTime = System.currentTimeMillis();
                savedMatrix.set(imageMatrix);
                downX = event.getX();
                downY = event.getY();
                downPoint.set(event.getX(), event.getY());
                touchMode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only when the fingers are more than CLICK_SLOP
                // apart; otherwise the drag mode is kept.
                oldSpacing = getFingerSpacing(event);
                if (getFingerSpacing(event) > CLICK_SLOP) {
                    isClickCandidate = false;
                    savedMatrix.set(imageMatrix);
                    computeMidPoint(midPoint, event);
                    touchMode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a release within CLICK_SLOP of the down point and under CLICK_TIMEOUT.
                if (isClickCandidate
                        && Math.abs(event.getY() - downPoint.y) <= CLICK_SLOP
                        && Math.abs(event.getX() - downPoint.x) <= CLICK_SLOP
                        && (System.currentTimeMillis() - downTime < CLICK_TIMEOUT)) {
                    float[] matrix = new float[9];
                    imageMatrix.getValues(matrix);
                    touchMode = MODE_NONE;
                    totalDragX = 0;
                    totalDragY = 0;

                    // The first tap starts the delay task; a second tap within 40 px of it during
                    // the delay becomes a double tap, and a farther one during the delay is
                    // consumed with no effect.
                    if (clickReady) {
                        clickPoint = new PointF(downPoint.x, downPoint.y);
                        clickHandled = false;
                        clickReady = false;
                        new Task().execute((Void) null);
                    } else if (clickPoint != null && Math
                            .abs(clickPoint.x - downPoint.x) <= 40.0F
                            && Math.abs(clickPoint.y - downPoint.y) <= 40.0F) {
                        // second tap close to the first one: treat as a double tap
                        clickHandled = true;
                        clickPoint = null;
                        zoomAt(downPoint.x, downPoint.y);
                    }

                    // Returning here skips limit checks and the matrix update, so a tap never
                    // moves the image.
                    return true;
                } else {
                    touchMode = MODE_NONE;
                    moveY = 0;
                    moveX = 0;
                    totalDragY = 0;
                    totalDragX = 0;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = MODE_NONE;
                break;

            case MotionEvent.ACTION_MOVE: {
                if ((Math.abs(event.getY() - downPoint.y) > CLICK_SLOP || Math
                        .abs(event.getX() - downPoint.x) > CLICK_SLOP)) {
                    isClickCandidate = false;
                }
                if (touchMode == MODE_DRAG) {
                    float[] matrix = new float[9];
                    imageMatrix.getValues(matrix);
                    // The position is read before the reset, so the clamping below uses the
                    // image's current offset while the translation is rebuilt from savedMatrix
                    // plus the accumulated drag.
                    imageMatrix.set(savedMatrix);
                    moveX = event.getX();
                    moveY = event.getY();
                    float changeX = moveX - downX;
                    float changeY = moveY - downY;
                    downX = event.getX();
                    downY = event.getY();
                    // Each step is cut so the image keeps covering the cut rectangle edges from
                    // ImageCutLayout. Example: translation 100, cutLeft 120, change 30 would give
                    // 130 ≥ 120, so only 20 is added and the left edge stops on cutLeft; the third
                    // branch pins the right edge on cutRight the same way.
                    if (matrix[Matrix.MTRANS_X] + changeX < ImageCutLayout.cutLeft
                            && matrix[Matrix.MTRANS_X] + changeX + getDrawable().getIntrinsicWidth()
                                    * matrix[Matrix.MSCALE_X] >= ImageCutLayout.cutRight) {
                        totalDragX = totalDragX + changeX;
                    } else if (matrix[Matrix.MTRANS_X] + changeX >= ImageCutLayout.cutLeft) {
                        totalDragX = totalDragX + ImageCutLayout.cutLeft - matrix[Matrix.MTRANS_X];
                    } else {
                        totalDragX = totalDragX + ImageCutLayout.cutRight - matrix[Matrix.MTRANS_X] - getDrawable()
                                .getIntrinsicWidth() * matrix[Matrix.MSCALE_X];
                    }
                    if (matrix[Matrix.MTRANS_Y] + changeY < ImageCutLayout.cutTop
                            && matrix[Matrix.MTRANS_Y] + changeY
                            + getDrawable().getIntrinsicHeight() * matrix[Matrix.MSCALE_Y]
                            >= ImageCutLayout.cutBottom) {
                        totalDragY = totalDragY + changeY;
                    } else if (matrix[Matrix.MTRANS_Y] + changeY >= ImageCutLayout.cutTop) {
                        totalDragY = totalDragY + ImageCutLayout.cutTop - matrix[Matrix.MTRANS_Y];
                    } else {
                        totalDragY =
                                totalDragY + ImageCutLayout.cutBottom - matrix[Matrix.MTRANS_Y] - getDrawable()
                                        .getIntrinsicHeight() * matrix[Matrix.MSCALE_Y];
                    }

                    imageMatrix.postTranslate(totalDragX, totalDragY);
                    RectF mrect = new RectF(0, 0, bitmapWidth, bitmapHeight);
                    imageMatrix.mapRect(mrect);
                    // Once an image edge is inside the view, the parent may take over the gesture
                    // unless mostLeft or mostRight keeps it on that side; while the image
                    // overflows both sides the view keeps the gesture.
                    if (mrect.left >= 0 || mrect.right <= viewWidth) {
                        if ((mrect.left >= 0 && mostLeft) || (mrect.right <= viewWidth
                                && mostRight)) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (touchMode == MODE_ZOOM) {
                    // pinch zooming

                    float newDistance = getFingerSpacing(event);
                    if (newDistance > CLICK_SLOP) {
                        // Scale is relative to savedMatrix. Example: spacing 200 at start and 300
                        // now gives 1.5 around the finger midpoint; past maxScale the event is
                        // dropped and the last frame stays.
                        float scale = newDistance / oldSpacing;
                        float[] matrix = new float[9];
                        this.savedMatrix.getValues(matrix);

                        if (matrix[Matrix.MSCALE_X] * scale > maxScale) {
                            return true;
                        }

                        imageMatrix.set(savedMatrix);
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
            }
        }

        // Every non-tap event passes through the zoom and position limits before the matrix is
        // shown.
        this.restoreZoomLimits();
        this.setImageMatrix(imageMatrix);

        return true;
    }

    /**
     * Above minScale a double tap zooms out to minScale; otherwise it zooms in to halfway between
     * min and max, e.g. 0.5 and 8 give 4.25.
     */
    private void zoomAt(float x, float y) {
        float[] matrix = new float[9];
        imageMatrix.getValues(matrix);
        if (matrix[Matrix.MSCALE_X] > minScale) {
            animateZoomOut(x, y);
        } else {
            animateZoomIn(x, y);
        }
    }

    /**
     * Sleeps off the UI thread; onPostExecute runs on the UI thread and reports a single click
     * only if no second tap arrived during the delay.
     */
    private class Task extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            SystemClock.sleep(SINGLE_TAP_DELAY);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            clickReady = true;
            if (!clickHandled) {
                clickPoint = null;
                if (clickListener != null) {
                    clickListener.onImageClick();
                }
            }
        }
    }

    /**
     * savedMatrix takes the new scale before the translation, so each frame's scale builds on the
     * last while the shift is worked out again from startRect, putting the image's top-left
     * exactly distX, distY from where the animation began.
     */
    private void zoomStep(float currentScale, float focusX, float focusY, float distX, float distY,
            RectF startRect) {

        float[] matrix1 = new float[9];
        this.savedMatrix.getValues(matrix1);
        float scale = currentScale / matrix1[Matrix.MSCALE_X];
        imageMatrix.set(savedMatrix);
        imageMatrix.postScale(scale, scale, focusX, focusY);
        savedMatrix.set(imageMatrix);
        RectF mrect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        imageMatrix.mapRect(mrect);
        float top = distY - (mrect.top - startRect.top);
        float left = distX - (mrect.left - startRect.left);

        imageMatrix.postTranslate(left, top);
        this.setImageMatrix(imageMatrix);
    }

    /**
     * A vertical shift is applied only when the scaled image leaves a gap above with the focus in
     * the upper half, or a gap below with the focus in the lower half; it is derived from the
     * progress distance and the edge's movement since startRect, and clamped so it only moves the
     * image toward closing that gap. Horizontal works the same way.
     */
    private void zoomStepBounded(float currentScale, float focusX, float focusY, float distX,
            float distY, RectF startRect) {

        float[] matrix1 = new float[9];
        this.savedMatrix.getValues(matrix1);
        float scale = currentScale / matrix1[Matrix.MSCALE_X];
        imageMatrix.set(savedMatrix);
        imageMatrix.postScale(scale, scale, focusX, focusY);

        savedMatrix.set(imageMatrix);
        RectF mrect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        imageMatrix.mapRect(mrect);

        float top = 0;
        float left = 0;

        if (mrect.top > 0 && (mrect.bottom >= viewHeight && focusY <= viewHeight / 2f)) {
            top = distY + (startRect.top - mrect.top);
            if (top > 0) {
                top = 0;
            }
        } else if (mrect.bottom < viewHeight && mrect.top <= 0 && focusY >= viewHeight / 2f) {
            top = distY - (mrect.bottom - startRect.bottom);
            if (top < 0) {
                top = 0;
            }
        }

        if (mrect.left > 0 && (mrect.right >= viewWidth && focusX <= viewWidth / 2f)) {
            left = distX + (startRect.left - mrect.left);
            if (left > 0) {
                left = 0;
            }
        } else if (mrect.right < viewWidth && mrect.left <= 0 && focusX >= viewWidth / 2f) {
            left = distX - (mrect.right - startRect.right);
            if (left < 0) {
                left = 0;
            }
        }
        imageMatrix.postTranslate(left, top);
        this.setImageMatrix(imageMatrix);
    }

    /**
     * The focus is pulled one pixel inside the image so the zoom always pivots on the image
     * itself.
     */
    private void animateZoomIn(float x, float y) {
        RectF mrect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        imageMatrix.mapRect(mrect);
        if (y <= mrect.top) {
            y = mrect.top + 1;
        } else if (y >= mrect.bottom) {
            y = mrect.bottom - 1;
        }
        if (x <= mrect.left) {
            x = mrect.left + 1;
        } else if (x >= mrect.right) {
            x = mrect.right - 1;
        }

        float top, left;
        if (mrect.top > 0 && y <= viewHeight / 2f) { // Zoom in keeping top edge on screen
            top = -mrect.top;
        } else if (mrect.bottom < viewHeight
                && y >= viewHeight / 2f) { // Zoom in keeping bottom edge on screen
            top = viewHeight - mrect.bottom;
        } else {
            top = 0;
        }
        if (mrect.left > 0 && x <= viewWidth / 2f) { // Zoom in keeping left edge on screen
            left = -mrect.left;
        } else if (mrect.right < viewWidth
                && x >= viewWidth / 2f) { // Zoom in keeping right edge on screen
            left = viewWidth - mrect.right;
        } else {
            left = 0;
        }

        float[] matrix = new float[9];
        this.imageMatrix.getValues(matrix);
        // left and top are the total shift toward the view edges; ZoomTask spreads it over its
        // frames.
        new ZoomTask(matrix[Matrix.MSCALE_X], (minScale + maxScale) / 2, x, y, left, top, mrect)
                .execute((Void) null);
    }

    /**
     * distX/distY move the image back to the position recorded at load for minScale.
     */
    private void animateZoomOut(float x, float y) {
        RectF mrect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        imageMatrix.mapRect(mrect);

        if (y <= mrect.top) {
            y = mrect.top + 1;
        } else if (y >= mrect.bottom) {
            y = mrect.bottom - 1;
        }
        if (x <= mrect.left) {
            x = mrect.left + 1;
        } else if (x >= mrect.right) {
            x = mrect.right - 1;
        }

        float[] matrix = new float[9];
        this.imageMatrix.getValues(matrix);
        float distX = initialLeft - mrect.left;
        float distY = initialTop - mrect.top;
        // ZoomInTask ends by snapping to the exact centered minScale matrix, so rounding left by
        // the frame steps does not remain.
        new ZoomInTask(matrix[Matrix.MSCALE_X], minScale, x, y, distX, distY, mrect)
                .execute((Void) null);
    }

    /**
     * Scale limits are enforced only while pinching: below minScale the image resets to minScale
     * and centers; above maxScale the gesture's start matrix is restored. Both return before
     * clampTranslation.
     */
    private void restoreZoomLimits() {

        float[] matrix = new float[9];
        this.imageMatrix.getValues(matrix);
        if (this.touchMode == MODE_ZOOM) {
            if (matrix[Matrix.MSCALE_X] < minScale) {
                this.imageMatrix = new Matrix();
                this.imageMatrix.setScale(minScale, minScale);
                centerImage();

                return;
            }

            if (matrix[Matrix.MSCALE_X] > maxScale) {
                this.imageMatrix.set(savedMatrix);
                this.setImageMatrix(imageMatrix);
                return;
            }
        }

        this.clampTranslation();
    }

    /**
     * Keeps the image from leaving the square entirely. Example: topBound 300 and image bottom at
     * 250 give a 50 px downward shift, so the bottom edge meets the square's top edge; the other
     * edges work alike.
     */
    private void clampTranslation() {

        Matrix mat = new Matrix();
        mat.set(imageMatrix);

        float top = 0;

        RectF mrect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        mat.mapRect(mrect);

        if (mrect.bottom < topBound) {
            top = (topBound - mrect.bottom);
        } else if (mrect.top > bottomBound) {
            top = (bottomBound - mrect.top);
        }

        float left = 0;
        if (mrect.right < leftBound) {
            left = (leftBound - mrect.right);
        } else if (mrect.left > rightBound) {
            left = (rightBound - mrect.left);
        }

        imageMatrix.postTranslate(left, top);
    }

    private void centerImage() {

        this.clampTranslationAxes(true, true);
    }

    /**
     * On each chosen axis, an image smaller than the view is centered and a larger one has any gap
     * at an edge closed. Example: view height 1000, image height 600 with top at 100 gives a shift
     * of 200-100 = 100, so the image sits at 200.
     */
    protected void clampTranslationAxes(boolean horizontal, boolean vertical) {

        Matrix mat = new Matrix();
        mat.set(imageMatrix);

        float top = 0;
        float left = 0;

        RectF mrect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        mat.mapRect(mrect);
        float height = mrect.height();
        float width = mrect.width();

        if (vertical) {
            if (height < viewHeight) {
                top = (viewHeight - height) / 2f - mrect.top;
            } else if (mrect.top > 0) {
                top = -mrect.top;
            } else if (mrect.bottom < viewHeight) {
                top = viewHeight - mrect.bottom;
            }
        }

        if (horizontal) {
            if (width < viewWidth) {
                left = (viewWidth - width) / 2f - mrect.left;
            } else if (mrect.left > 0) {
                left = -mrect.left;
            } else if (mrect.right < viewWidth) {
                left = viewWidth - mrect.right;
            }
        }

        imageMatrix.postTranslate(left, top);
    }

    /**
     * Euclidean distance between the first two pointers; the event must carry at least two, which
     * holds in the pinch paths that call it.
     */
    private float getFingerSpacing(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of the first two pointers into the given point, which becomes the pinch
     * pivot.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {

        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public void setOnImageClickListener(OnImageClickListener clickListener) {

        this.clickListener = clickListener;
    }

    /**
     * Called on the UI thread once a single tap's delay expires without a second tap.
     */
    public interface OnImageClickListener {

        void onImageClick();
    }

    public interface OnImageLongClickListener {

        void onImageLongClick();
    }

    /**
     * Steps scale linearly from start to end over ten frames and adds stepX/stepY to the running
     * shift each frame, publishing each scale to the UI thread for zoomStepBounded.
     */
    private class ZoomTask extends AsyncTask {

        private float startScale, endScale;
        private float scaleStep;
        private float translateX, translateY;
        private float stepX, stepY;
        private int steps;
        private float focusX, focusY;
        private RectF startRect;

        public ZoomTask(float startScale, float endScale, float focusX, float focusY,
                float translateX, float translateY, RectF startRect) {

            this.startScale = startScale;
            this.endScale = endScale;
            this.steps = 10;
            // Example: start 0.5, end 4.25 gives a step of 0.375 per frame.
            scaleStep = (endScale - startScale) / steps;
            this.focusX = focusX;
            this.focusY = focusY;
            this.translateX = 0f;
            this.translateY = 0f;
            stepX = translateX / steps;
            stepY = translateY / steps;
            this.startRect = startRect;
        }

        @Override
        protected Object doInBackground(Object... params) {

            if (Math.abs(startScale - endScale) <= scaleEpsilon) {
                return null;
            }

            while (steps > 0) {
                SystemClock.sleep(ANIM_FRAME_DELAY);
                startScale += scaleStep;
                translateX += stepX;
                translateY += stepY;
                publishProgress(startScale);
                steps -= 1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            super.onPostExecute(result);
            // Marking no mode lets the next touch start a fresh gesture.
            touchMode = MODE_NONE;
        }

        @Override
        protected void onProgressUpdate(Object... values) {

            super.onProgressUpdate(values);

            float currentScale = (Float) values[0];

            zoomStepBounded(currentScale, focusX, focusY, translateX, translateY, startRect);
        }
    }

    /**
     * Same ten-frame stepping as ZoomTask, but frames go through zoomStep, which follows the shift
     * exactly, and the end state is forced to the fitted minScale layout.
     */
    private class ZoomInTask extends AsyncTask {

        private float startScale, endScale;
        private int steps;
        private float scaleStep;
        private float translateX, translateY;
        private float focusX, focusY;
        private float stepX, stepY;
        private RectF startRect;

        public ZoomInTask(float startScale, float endScale, float focusX, float focusY,
                float translateX, float translateY, RectF startRect) {

            this.startScale = startScale;
            this.endScale = endScale;
            this.steps = 10;
            scaleStep = (endScale - startScale) / steps;
            this.focusX = focusX;
            this.focusY = focusY;
            this.translateX = 0f;
            this.translateY = 0f;
            stepX = translateX / steps;
            stepY = translateY / steps;
            this.startRect = startRect;
        }

        @Override
        protected Object doInBackground(Object... params) {

            if (Math.abs(startScale - endScale) <= scaleEpsilon) {
                return null;
            }

            while (steps > 0) {
                SystemClock.sleep(ANIM_FRAME_DELAY);
                startScale += scaleStep;
                translateX += stepX;
                translateY += stepY;
                publishProgress(startScale);
                steps -= 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            super.onPostExecute(result);
            touchMode = MODE_NONE;
            // A new matrix at exactly minScale, centered, replaces the stepped one, and
            // savedMatrix matches it so the next gesture starts from it.
            imageMatrix = new Matrix();
            imageMatrix.setScale(minScale, minScale);
            savedMatrix.set(imageMatrix);
            centerImage();
            setImageMatrix(imageMatrix);
        }

        @Override
        protected void onProgressUpdate(Object... values) {

            super.onProgressUpdate(values);

            float currentScale = (Float) values[0];

            zoomStep(currentScale, focusX, focusY, translateX, translateY, startRect);
        }
    }
}
