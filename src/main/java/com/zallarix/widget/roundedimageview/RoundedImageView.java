package com.zallarix.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose image is clipped to a rectangle with rounded corners, or to an oval.
 */
public class RoundedImageView extends AppCompatImageView {

    /** Corner radii in the order top-left, top-right, bottom-left, bottom-right. */
    private final float[] corners = new float[4];
    private boolean oval;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float[] pathRadii = new float[8];

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(float radius) {
        setCornerRadius(radius, radius, radius, radius);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        corners[0] = topLeft;
        corners[1] = topRight;
        corners[2] = bottomLeft;
        corners[3] = bottomRight;
        invalidate();
    }

    /**
     * Radii in the order top-left, top-right, bottom-left, bottom-right; a shorter array leaves the
     * remaining corners square, a null array makes all corners square.
     */
    public void setCornerRadius(float[] radii) {
        for (int i = 0; i < corners.length; i++) {
            corners[i] = radii != null && i < radii.length ? radii[i] : 0f;
        }
        invalidate();
    }

    public void setOval(boolean oval) {
        if (this.oval != oval) {
            this.oval = oval;
            invalidate();
        }
    }

    /**
     * Same as setOval; a square view then shows a circle.
     */
    public void setCircle(boolean circle) {
        setOval(circle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        boolean rounded = oval || corners[0] > 0 || corners[1] > 0 || corners[2] > 0 || corners[3] > 0;
        if (!rounded || rect.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            pathRadii[0] = pathRadii[1] = corners[0];
            pathRadii[2] = pathRadii[3] = corners[1];
            pathRadii[4] = pathRadii[5] = corners[3];
            pathRadii[6] = pathRadii[7] = corners[2];
            clipPath.addRoundRect(rect, pathRadii, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
