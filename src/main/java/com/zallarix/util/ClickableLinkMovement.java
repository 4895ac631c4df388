/*
 * A LinkMovementMethod that fires ClickableSpans in a TextView on finger-up and hands other
 * touches to the standard scrolling code. It is shared through a lazily created single instance. A
 * caller can block the pending click between finger-down and finger-up with setClickSuppressed.
 */
package com.zallarix.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zallarix.widget.text.CommentTextView;

public class ClickableLinkMovement extends LinkMovementMethod {
	static ClickableLinkMovement instance;
	/**
	 * Set by setClickSuppressed and cleared on each ACTION_DOWN over a link, so it only affects
	 * the gesture in progress.
	 */
	boolean clickSuppressed = false;

	public static ClickableLinkMovement getInstance() {
		if (instance == null) {
			instance = new ClickableLinkMovement();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Turns view coordinates into layout coordinates: padding is removed, then scroll is
			// added. For example, a touch at x=50 with left padding 10 and scrollX 20 lands at
			// layout x=60.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			x += widget.getScrollX();
			y += widget.getScrollY();
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
			if (link.length != 0) {
				// When several spans overlap the offset, only the first one returned is clicked.
				if (action == MotionEvent.ACTION_UP && !clickSuppressed) {
					link[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					clickSuppressed = false;
					// keep track of which ClickableSpan has been touched down
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
				}
				if (widget instanceof CommentTextView) {
					((CommentTextView)widget).clickConsumed = true;
				}
				return true;
			} else {
				Selection.removeSelection(buffer);
				// Touches outside any link drop the span selection and fall through to the default
				// handling, but the method still reports them as not consumed.
				super.onTouchEvent(widget, buffer, event);
				return false;
			}
		}
		// Other actions, such as ACTION_MOVE and ACTION_CANCEL, go straight to Touch, which
		// scrolls the text.
		return Touch.onTouchEvent(widget, buffer, event);
	}

	/**
	 * Only works if it is called after the ACTION_DOWN, because that event resets the flag.
	 */
	public void setClickSuppressed(boolean clickSuppressed) {
		this.clickSuppressed = clickSuppressed;
	}


}
