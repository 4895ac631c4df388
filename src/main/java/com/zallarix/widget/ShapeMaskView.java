/*
 * Draws the image clipped to the shape of a mask drawable set through setShapeMask. With a mask,
 * onDraw paints it into an offscreen layer, then draws the image in a second layer whose SRC_IN
 * paint keeps image pixels only where the mask has coverage, taking the mask's alpha; without one
 * it draws normally.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 通过预先设置一个{@link Drawable}来改变View形状
 */
public class ShapeMaskView extends AppCompatImageView {

	private static final Paint maskPaint = createMaskPaint();

	protected Drawable maskDrawable;

	public ShapeMaskView(Context context) {
		super(context);
	}

	public ShapeMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShapeMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private static Paint createMaskPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		return paint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(maskDrawable != null) {
			int width = getWidth();
			int height = getHeight();
			canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
			maskDrawable.setBounds(0, 0, width, height);
			maskDrawable.draw(canvas);
			canvas.saveLayer(0, 0, width, height, maskPaint, Canvas.ALL_SAVE_FLAG);
			super.onDraw(canvas);
			// The inner restore composites the image onto the mask; the outer one puts the result
			// on the view's canvas.
			canvas.restore();
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}

	public void setShapeMask(Drawable drawable) {
		maskDrawable = drawable;
	}

	/**
	 * Masked-out areas are transparent, so the view never reports itself opaque.
	 */
	@Override
	public boolean isOpaque() {
		return false;
	}
}
