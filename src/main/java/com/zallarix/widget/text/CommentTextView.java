/*
 * Text view that coordinates clicks with a ClickableLinkMovement. A long click sets that
 * movement's click-suppressed flag, and performClick reports success without running the normal
 * click when clickConsumed is set; each new touch event resets that flag to false.
 */
package com.zallarix.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zallarix.util.ClickableLinkMovement;

public class CommentTextView extends android.support.v7.widget.AppCompatTextView {
    public boolean clickConsumed;

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        return clickConsumed || super.performClick();
    }

    @Override
    public boolean performLongClick() {
        // The cast requires the movement method to be a ClickableLinkMovement or null; any other
        // type throws ClassCastException.
        ClickableLinkMovement mv = (ClickableLinkMovement) getMovementMethod();
        if (mv != null) {
            mv.setClickSuppressed(true);
        }
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickConsumed = false;
        return super.onTouchEvent(event);
    }

}
