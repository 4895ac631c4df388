/*
 * Draws outlined text using a second TextView built from the same constructor arguments. That
 * view's paint uses stroke style at 4dp, and it is drawn under this view's own text. The second
 * view is never added to the view hierarchy, so this view passes its layout params, measure specs,
 * layout bounds and text to it by hand. The text is synced during both measure and draw. The
 * outline colour starts as a colour resource and can be changed by resource id or by raw colour
 * value.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

/**
 * 带描边的文字控件，描边由底层叠加的 TextView 绘制
 */
public class StrokeTextView extends AppCompatTextView {
	private TextView overlayTextView;
	
	public StrokeTextView(Context context) {
		super(context);
		// The overlay is built with the same arguments, so it picks up the same attributes, such
		// as text size, from attrs.
		overlayTextView = new TextView(context);
		initStroke();
	}
	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		overlayTextView = new TextView(context, attrs);
		initStroke();
	}
	public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		overlayTextView = new TextView(context, attrs, defStyleAttr);
		initStroke();
	}

	public void initStroke() {
		TextPaint tp = overlayTextView.getPaint();
		// The stroke width is 4dp converted to pixels.
		tp.setStrokeWidth(ScreenUtil.dpToPx(4.0F));
		tp.setStyle(Paint.Style.STROKE);
		overlayTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.chat_send_color));
		// Gravity is copied only once, here. Gravity set on this view later is not passed to the
		// overlay.
		overlayTextView.setGravity(getGravity());
	}
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		overlayTextView.setLayoutParams(params);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		CharSequence txt = overlayTextView.getText();
		// The text is compared first so the overlay is only reset when it changed. postInvalidate
		// then schedules a redraw with the new outline.
		if (txt == null || !txt.equals(getText())) {
			overlayTextView.setText(getText());
			postInvalidate();
		}
		// The overlay is measured with the same specs so that it takes the same size as this view.
		overlayTextView.measure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The overlay gets the same bounds that this view receives.
		overlayTextView.layout(left, top, right, bottom);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The outline is drawn first, so the fill text covers the inner half of the stroke and
		// only the outer edge shows. A fixed-size view gets no new measure pass when its text
		// changes, so the overlay's text is synced here too.
		if (!getText().equals(overlayTextView.getText())) {
			overlayTextView.setText(getText());
		}
		overlayTextView.draw(canvas);
		super.onDraw(canvas);
	}
	public void setOutlineTextColor(int colorId){
		overlayTextView.setTextColor(ContextCompat.getColor(getContext(),colorId));
		// The overlay is not in the hierarchy and cannot redraw itself, so this view is
		// invalidated to repaint the outline.
		invalidate();
	}

	public void setOutlineTextColorValue(int color){
		overlayTextView.setTextColor(color);
		// Same as above, but for a colour value that is already resolved.
		invalidate();
	}
}
