/*
 * A Scroller that multiplies each startScroll duration by a settable scale, for example 2.0 turns
 * 250 ms into 500 ms. The default of 1.0 leaves durations unchanged.
 */
package com.zallarix.widget.autoscrollviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomDurationScroller extends Scroller {
    private double durationScale = 1.0;

    public CustomDurationScroller(Context context) {
        super(context);
    }

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale) {
        durationScale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled value is truncated by the int cast, so 333 ms at scale 0.5 becomes 166 ms.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }

}
