package com.zallarix.widget;

import android.text.style.ClickableSpan;

/**
 * An abstract ClickableSpan carrying a position, a public style value, and an enabled flag fixed
 * at construction.
 */
public abstract class MyClickableSpan extends ClickableSpan {
    public int position;
    private boolean enabled;
    public int style;

    protected MyClickableSpan(int position, boolean isEnabled) {
        this.position = position;
        this.enabled = isEnabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
