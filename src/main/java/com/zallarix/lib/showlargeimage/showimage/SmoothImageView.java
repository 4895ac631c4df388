package com.zallarix.lib.showlargeimage.showimage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

/**
 * Image view for the zoom transition of the image browser. transformIn grows the picture from
 * the thumbnail rectangle (cropped like a centre-crop thumbnail) to the whole view (fitted) while
 * a black background fades in; transformOut runs the reverse to the rectangle set last. The
 * listener hears {@link #STATE_TRANSFORM_IN} or {@link #STATE_TRANSFORM_OUT} when an animation
 * ends. Rectangles are in this view's coordinates: width, height, left, top.
 */
public class SmoothImageView extends ImageView {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    private static final long DURATION = 300;

    public interface OnTransformListener {
        void onTransformComplete(int state);
    }

    private int originalWidth;
    private int originalHeight;
    private int originalLocationX;
    private int originalLocationY;

    private int state = STATE_NORMAL;
    /** 0 = at the thumbnail rectangle, 1 = fitted to the view. */
    private float progress = 1f;
    private ValueAnimator animator;
    private OnTransformListener transformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The rectangle transformIn starts from; transformOut returns to it unless changed. */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        updateOriginalInfo(width, height, locationX, locationY);
        state = STATE_NORMAL;
        progress = 0f;
    }

    /** Moves the thumbnail rectangle without resetting the view, e.g. before transformOut. */
    public void updateOriginalInfo(int width, int height, int locationX, int locationY) {
        originalWidth = width;
        originalHeight = height;
        originalLocationX = locationX;
        originalLocationY = locationY;
    }

    /** The rectangle transformOut ends at, e.g. the grid cell of the page now shown. */
    public void setTargetInfo(int width, int height, int locationX, int locationY) {
        updateOriginalInfo(width, height, locationX, locationY);
    }

    public void setOnTransformListener(OnTransformListener listener) {
        this.transformListener = listener;
    }

    public void transformIn() {
        startTransform(STATE_TRANSFORM_IN, 0f, 1f);
    }

    public void transformOut() {
        startTransform(STATE_TRANSFORM_OUT, progress, 0f);
    }

    private void startTransform(final int newState, float from, float to) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        state = newState;
        progress = from;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (newState == STATE_TRANSFORM_IN) {
                    state = STATE_NORMAL;
                }
                invalidate();
                if (transformListener != null) {
                    transformListener.onTransformComplete(newState);
                }
            }
        });
        invalidate();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (state == STATE_NORMAL || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            if (progress >= 1f && originalWidth > 0) {
                // Shown full size after transformIn: keep the black backdrop.
                canvas.drawColor(Color.BLACK);
            }
            super.onDraw(canvas);
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();

        // Thumbnail: the picture cropped to fill the rectangle.
        float smallScale = Math.max(originalWidth / imageWidth, originalHeight / imageHeight);
        // Full: the whole picture fitted into the view and centred.
        float fullScale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        float fullWidth = imageWidth * fullScale;
        float fullHeight = imageHeight * fullScale;
        float fullLeft = (viewWidth - fullWidth) / 2f;
        float fullTop = (viewHeight - fullHeight) / 2f;

        float p = progress;
        float scale = smallScale + (fullScale - smallScale) * p;
        float clipLeft = originalLocationX + (fullLeft - originalLocationX) * p;
        float clipTop = originalLocationY + (fullTop - originalLocationY) * p;
        float clipWidth = originalWidth + (fullWidth - originalWidth) * p;
        float clipHeight = originalHeight + (fullHeight - originalHeight) * p;

        canvas.drawColor(Color.argb(Math.round(255 * p), 0, 0, 0));
        int save = canvas.save();
        canvas.clipRect(clipLeft, clipTop, clipLeft + clipWidth, clipTop + clipHeight);
        canvas.translate(clipLeft + (clipWidth - imageWidth * scale) / 2f,
                clipTop + (clipHeight - imageHeight * scale) / 2f);
        canvas.scale(scale, scale);
        drawable.setBounds(0, 0, (int) imageWidth, (int) imageHeight);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
