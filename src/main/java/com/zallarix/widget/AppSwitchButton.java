/*
 * An image view that acts as a two-state switch: each click flips the state, swaps between the
 * open and closed drawables, then tells the listener the new state.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.jallenia.douqu.R;

/**
 * 开关按钮
 *
 */

public class AppSwitchButton extends AppCompatImageView {
    private boolean switched = false;

    public interface OnSwitchListener{
        void onSwitched(AppSwitchButton switchButton, boolean open);
    }

    public AppSwitchButton(Context context) {
        super(context);
        initClickListener();
    }

    public AppSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    public AppSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClickListener();
    }

    private void initClickListener() {
        setOnClickListener((v) -> {
            toggle(v);
        });
    }

    private void toggle(View v) {
        // State and image change before the listener runs, so the callback sees the new value.
        setSwitchState(!switched);
        if (switchListener != null) {
            switchListener.onSwitched(this, switched);
        }
    }

    /**
     * Setting the state in code changes only the image and never calls the listener; no switch
     * image is set until this is first called.
     */
    public void setSwitchState(boolean switched) {
        this.switched = switched;
        if (switched) {
            setImageResource(R.drawable.icon_switch_open);
        } else {
            setImageResource(R.drawable.icon_switch_close);
        }
        invalidate();
    }

    private OnSwitchListener switchListener = null;
    public void setOnSwitchListener(OnSwitchListener listener) {
        this.switchListener = listener;
    }
}
