/*
 * Text view that measures and draws its text one character at a time. It does its own wrapping,
 * adds extra spacing after most characters above 127, uses a fixed line height, and draws the
 * index ranges listed in colorIndex in blue. onMeasure and onDraw run the same wrapping walk, so
 * the measured height matches the lines drawn; setText keeps the plain string both walks use.
 */
package com.zallarix.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import org.json.JSONArray;
import org.json.JSONException;

public class FormatTextView extends android.support.v7.widget.AppCompatTextView {

	private Paint textPaint = new Paint();
	private Paint highlightPaint = new Paint();
	
	private String text;

	private float textSize;
	//字符间距
	private float spacing = 0;
	//行距倍数
	private float lineSpacing = 1.3F;
	private int textColor;
	private float availableWidth;
	private float leftPadding;
	private float rightPadding;
	
	/**
	 * JSON array of [start, end] pairs, where isHighlighted treats end as exclusive.
	 */
	private JSONArray colorIndex;
	
	public JSONArray getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(JSONArray colorIndex) {
		this.colorIndex = colorIndex;
	}

	public FormatTextView(Context context, float size, int color, float left,
                          float right, float colorIndex, float spacing) {
		super(context);
		textSize = size;
		textColor = color;
		leftPadding = left;
		rightPadding = right;
		this.spacing = spacing;
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		highlightPaint.setAntiAlias(true);
		highlightPaint.setTextSize(textSize);
		highlightPaint.setColor(Color.BLUE);
	}

	public FormatTextView(Context context, AttributeSet attr) {
		super(context, attr);
		text = getText().toString();
		textSize = getTextSize();
		textColor = getTextColors().getDefaultColor();
		leftPadding = getPaddingLeft();
		rightPadding = getPaddingRight();
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		highlightPaint.setAntiAlias(true);
		highlightPaint.setTextSize(textSize);
		highlightPaint.setColor(Color.BLUE);
	}
	
	
	/**
	 * 判断这个文字的位置是否是高亮颜色
	 * @param pos
	 * @return true是高亮颜色
	 * @throws JSONException
	 */
	public boolean isHighlighted(int pos) throws JSONException {
		if (colorIndex == null) {
			return false;
		}
		for (int i = 0; i < colorIndex.length(); i++) {
			JSONArray colorItem = colorIndex.getJSONArray(i);
			int startIndex = colorItem.getInt(0);
			// The end is exclusive: the pair [2, 5] highlights positions 2, 3 and 4. A malformed
			// entry throws JSONException to the caller.
			int endIndex = colorItem.getInt(1) - 1;
			if (pos >= startIndex && pos <= endIndex) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no text, the measurement from super is kept as it is.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		char[] texts;
		texts = text.toCharArray();
		float count = 0;
		availableWidth = width - leftPadding - rightPadding;
		int nowLine = 0;
		for (int idx = 0; idx < texts.length; idx++) {
			float w = textPaint.measureText(texts, idx, 1);
			if (texts[idx] == '\n') {
				nowLine++;
				count = 0;
				continue;
			}
			// Wraps when the character would not fit in the space left on the line; a newline
			// starts a new line and adds no width.
			if (availableWidth - count < w) {
				count = 0;
				nowLine++;
			}
			// Characters above 127 get the extra spacing unless they are one of the five listed
			// code points.
			if (texts[idx] > 127 && texts[idx] != 12289 && texts[idx] != 65292
					&& texts[idx] != 12290 && texts[idx] != 65306
					&& texts[idx] != 65281) {
				count += w + spacing;
			} else {
				count += w;
			}
		}
		// Height is lines × whole-pixel text size × lineSpacing + 10, plus vertical padding.
		// Example: 3 lines at size 40 with spacing 1.3 give 3 × 40 × 1.3 + 10 = 166 before
		// padding.
		int measuredHeight = (int)((nowLine + 1) * (int)textSize * lineSpacing + 10)+  getPaddingBottom() + getPaddingTop();
		setMeasuredDimension(width, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		availableWidth = getMeasuredWidth() - leftPadding - rightPadding;
		char[] texts;
		texts = text.toCharArray();
		float count = 0;
		int nowLine = 0;
		boolean highlight;
		for (int idx = 0; idx < texts.length; idx++) {
			float w = textPaint.measureText(texts, idx, 1);
			if (texts[idx] == '\n') {
				nowLine++;
				count = 0;
				continue;
			}

			if (availableWidth - count < w) {
				count = 0;
				nowLine++;
			}

			// A malformed colorIndex entry only drops the highlight for that character, and
			// drawing continues.
			try {
				highlight = isHighlighted(idx);
			} catch (JSONException e) {
				e.printStackTrace();
				highlight = false;
			}

			if (highlight) {
				canvas.drawText(texts, idx, 1, count + leftPadding, (nowLine + 1) * textSize * lineSpacing, highlightPaint);
			} else {
				canvas.drawText(texts, idx, 1, count + leftPadding, (nowLine + 1) * textSize * lineSpacing, textPaint);
			}
			if (texts[idx] > 127 && texts[idx] != 12289 && texts[idx] != 65292
					&& texts[idx] != 12290 && texts[idx] != 65306
					&& texts[idx] != 65281) {
				count += w + spacing;
			} else {
				count += w;
			}
		}
	}

	public float getSpacing() {
		return spacing;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public float getMYLineSpacing() {
		return lineSpacing;
	}

	public void setMYLineSpacing(float spacing) {
		this.lineSpacing = spacing;
	}

	public float getMYTextSize() {
		return textSize;
	}

	public void setMYTextSize(float textSize) {
		this.textSize = textSize;
		textPaint.setTextSize(textSize);
		highlightPaint.setTextSize(textSize);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null becomes an empty string, so the measure walk sees empty text.
		this.text = text == null ? "" : text.toString();
		super.setText(text, type);
	}

}
