/*
 * Adapts a fixed Ease curve to Android's TimeInterpolator by passing each animation fraction
 * unchanged to EasingProvider.interpolate.
 */
package com.zallarix.widget.ei;

import android.animation.TimeInterpolator;
import android.support.annotation.NonNull;

public class EasingInterpolator implements TimeInterpolator {

    private final Ease ease;

    public EasingInterpolator(@NonNull Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        return EasingProvider.interpolate(ease, input);
    }

    public Ease getEase() {
        return ease;
    }

}
