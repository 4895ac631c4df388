package com.zallarix.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.zallarix.widget.emotionkbd.utils.Utils;

/**
 * Layout that watches the soft keyboard: while attached it compares the visible window area with
 * the root view and reports the keyboard opening, closing and changing height. The last keyboard
 * height is remembered for panels that take the keyboard's place.
 */
public class AutoHeightLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final int KEYBOARD_STATE_CLOSED = 0;
    public static final int KEYBOARD_STATE_SHOWN = 1;

    /**
     * 0 while the keyboard is closed, 1 while it is shown.
     */
    protected int keyboardState = KEYBOARD_STATE_CLOSED;
    protected int keyboardHeight;
    private final Rect visibleFrame = new Rect();
    private final int minKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        minKeyboardHeight = (int) (80 * context.getResources().getDisplayMetrics().density);
        keyboardHeight = Utils.getKeyboardHeight(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        View root = getRootView();
        if (root == null || root.getHeight() == 0) {
            return;
        }
        root.getWindowVisibleDisplayFrame(visibleFrame);
        int covered = root.getHeight() - visibleFrame.bottom;
        boolean shown = covered > minKeyboardHeight;
        if (shown) {
            if (keyboardState != KEYBOARD_STATE_SHOWN) {
                keyboardState = KEYBOARD_STATE_SHOWN;
                keyboardHeight = covered;
                Utils.setKeyboardHeight(getContext(), covered);
                onSoftKeyboardPop(covered);
            } else if (covered != keyboardHeight) {
                keyboardHeight = covered;
                Utils.setKeyboardHeight(getContext(), covered);
                onSoftKeyboardHeightChanged(covered);
            }
        } else if (keyboardState == KEYBOARD_STATE_SHOWN) {
            keyboardState = KEYBOARD_STATE_CLOSED;
            onSoftKeyboardClose(keyboardHeight);
        }
    }

    /**
     * The keyboard opened; height in pixels.
     */
    public void onSoftKeyboardPop(int height) {
    }

    /**
     * The keyboard closed; height it had.
     */
    public void onSoftKeyboardClose(int height) {
    }

    /**
     * The open keyboard changed its height.
     */
    public void onSoftKeyboardHeightChanged(int height) {
    }
}
