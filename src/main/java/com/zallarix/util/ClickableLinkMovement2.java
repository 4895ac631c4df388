/*
 * Gives a TextView link taps that react only to a quick press-and-release, with a grey highlight
 * and background swaps while a link is held. onTouchEvent maps each DOWN or UP to the character
 * under the finger and looks for a ClickableSpan there. On DOWN over a link it selects the span,
 * swaps in a white background and records the time. The matching UP fires the span's click only if
 * it comes soon enough. Touches that miss a link clear the selection and go to LinkMovementMethod.
 */
package com.zallarix.util;

import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jallenia.douqu.R;

public class ClickableLinkMovement2 extends LinkMovementMethod {
    /**
     * Longest gap allowed between DOWN and UP for the UP to click the link. For example, DOWN at
     * 1000 ms and UP at 1300 ms gives 300 < 500, so the link is clicked. UP at 1600 ms gives 600,
     * so only the selector background is put back.
     */
    private static final long CLICK_INTERVAL_MS = 500;

    private static ClickableLinkMovement2 instance;

    /**
     * Created lazily on first call and then reused, so every TextView given this movement method
     * shares one lastClickTime.
     */
    public static ClickableLinkMovement2 getInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovement2();
        }
        return instance;
    }

    /**
     * Set on DOWN over a link and compared on UP, so it only means something for a DOWN/UP pair on
     * the same widget.
     */
    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        widget.setHighlightColor(Color.rgb(217, 217, 217));
        // The scroll is reset on every event, so the getScrollX/getScrollY values added below are
        // read after this reset and the text stays pinned at its top.
        widget.scrollTo(0, 0);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            // Moves the raw touch point into text coordinates by removing the padding and adding
            // the scroll. The layout then maps y to a line and x to a character offset on that
            // line.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range at off returns the spans that cover that character. Only the
            // first one found is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
                        link[0].onClick(widget);
                    } else {
                        widget.setBackgroundResource(R.drawable.bg_selector_textview);
                    }
                }
                else if (action == MotionEvent.ACTION_DOWN) {
                    // getMaxLines exists only from API 16, so older versions check the laid-out
                    // line count instead. Single-line views keep their background either way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (widget.getMaxLines() > 1) {
                            widget.setBackgroundResource(R.drawable.bg_textview_white);
                        }
                    } else {
                        if (widget.getLineCount() > 1) {
                            widget.setBackgroundResource(R.drawable.bg_textview_white);
                        }
                    }
                    // Selecting the span's range makes the highlight colour set above show behind
                    // the link. The posted task puts the selector background back after 300 ms,
                    // while the selection stays until a touch lands off any link.
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    widget.postDelayed(() -> setSelectorBackground(widget), 300);
                    lastClickTime = System.currentTimeMillis();
                }
                // Link touches are consumed here and never reach super, which is why the click has
                // to be fired manually on UP.
                return true;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (widget.getMaxLines() > 1) {
                        widget.setBackgroundResource(R.drawable.bg_selector_textview);
                    }
                } else {
                    if (widget.getLineCount() > 1) {
                        widget.setBackgroundResource(R.drawable.bg_selector_textview);
                    }
                }
                // Off a link, the selection is cleared and the event goes to LinkMovementMethod's
                // default handling.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Shared restore step used by the delayed post. It applies the same multi-line check as
     * onTouchEvent so that single-line views are left alone.
     */
    private static void setSelectorBackground(TextView widget) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (widget.getMaxLines() > 1) {
                widget.setBackgroundResource(R.drawable.bg_selector_textview);
            }
        } else {
            if (widget.getLineCount() > 1) {
                widget.setBackgroundResource(R.drawable.bg_selector_textview);
            }
        }
    }


}
