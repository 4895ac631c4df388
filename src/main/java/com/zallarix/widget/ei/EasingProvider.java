/*
 * Maps a 0..1 animation fraction to eased progress for each Ease constant, computing simple curves
 * inline and delegating the rest to helpers. The in-out helpers double the time, apply the in
 * shape to the first half and a mirrored out shape to the second, then halve and shift so the
 * halves meet at 0.5. Back and elastic results leave the 0..1 range between the endpoints, and any
 * constant not listed returns time unchanged.
 */
package com.zallarix.widget.ei;

import android.support.annotation.NonNull;

class EasingProvider {
    public static float interpolate(@NonNull Ease ease, float time) {
        switch (ease) {
            case LINEAR:
                return time;
            case QUAD_IN:
                return easeInPow(time, 2);
            case QUAD_OUT:
                return easeOutPow(time, 2);
            case QUAD_IN_OUT:
                return easeInOutPow(time, 2);
            case CUBIC_IN:
                return easeInPow(time, 3);
            case CUBIC_OUT:
                return easeOutPow(time, 3);
            case CUBIC_IN_OUT:
                return easeInOutPow(time, 3);
            case QUART_IN:
                return easeInPow(time, 4);
            case QUART_OUT:
                return easeOutPow(time, 4);
            case QUART_IN_OUT:
                return easeInOutPow(time, 4);
            case QUINT_IN:
                return easeInPow(time, 5);
            case QUINT_OUT:
                return easeOutPow(time, 5);
            case QUINT_IN_OUT:
                return easeInOutPow(time, 5);
            case SINE_IN:
                return (float) (1 - Math.cos((time * Math.PI) / 2f));
            case SINE_OUT:
                return (float) Math.sin((time * Math.PI) / 2f);
            case SINE_IN_OUT:
                return (float) (-0.5 * (Math.cos(Math.PI * time) - 1));
            case BACK_IN:
                // Example: at 0.5 this gives 0.25 * (1.35 - 1.7) = -0.0875, a dip below zero
                // before it rises to 1 at time 1.
                return (float) (time * time * (time * 2.7 - 1.7));
            case BACK_OUT:
                // Shifting time to t - 1 mirrors BACK_IN, so the curve rises above 1 near the end
                // and lands exactly on 1.
                time = time - 1;
                return (float) (time * time * (time * 2.7 + 1.7) + 1);
            case BACK_IN_OUT:
                return easeInOutBack(time, 1.7f);
            case CIRC_IN:
                return (float) -(Math.sqrt(1 - time * time) - 1);
            case CIRC_OUT:
                time = time - 1;
                return (float) Math.sqrt(1 - time * time);
            case CIRC_IN_OUT:
                time = time * 2;
                if (time < 1) {
                    return (float) (-0.5 * (Math.sqrt(1 - time * time) - 1));
                } else {
                    time = time - 2;
                    return (float) (0.5 * (Math.sqrt(1 - time * time) + 1));
                }
            case BOUNCE_IN:
                return easeInBounce(time);
            case BOUNCE_OUT:
                return easeOutBounce(time);
            case BOUNCE_IN_OUT:
                return (time < 0.5f)
                        ? easeInBounce(time * 2) * 0.5f
                        : easeOutBounce(time * 2 - 1) * 0.5f + 0.5f;
            case ELASTIC_IN:
                return easeInElastic(time, 1, 0.3);
            case ELASTIC_OUT:
                return easeOutElastic(time, 1, 0.3);
            case ELASTIC_IN_OUT:
                return easeInOutElastic(time, 1, 0.45);
            default:
                return time;
        }
    }

    private static float easeInPow(float time, double power) {
        return (float) Math.pow(time, power);
    }

    private static float easeOutPow(float time, double power) {
        return (float) (1 - Math.pow(1 - time, power));
    }

    private static float easeInOutPow(float time, double power) {
        // Example with power 2: at 0.75 the doubled time is 1.5, so the result is 1 - 0.5 * 0.5^2
        // = 0.875.
        time = time * 2;
        return (time < 1) ? (float) (0.5 * Math.pow(time, power))
                : (float) (1 - 0.5 * Math.abs(Math.pow(2 - time, power)));
    }

    private static float easeInOutBack(float time, float s) {
        // With s = 1.7 the scale is 2.5925, and each half uses the BACK_IN form (scale + 1) * t -
        // scale, halved.
        float scale = (float) (s * 1.525);

        time = time * 2;
        if (time < 1) {
            return (float) (0.5 * (time * time * ((scale + 1) * time - scale)));
        } else {
            time = time - 2;
            return (float) (0.5 * (time * time * ((scale + 1) * time + scale) + 2));
        }
    }

    private static float easeInBounce(float time) {
        // Mirrors the out bounce in both time and value, so the bounces happen at the start.
        return 1 - easeOutBounce(1 - time);
    }

    private static float easeOutBounce(float time) {
        // Four parabolas split at 1/2.75, 2/2.75 and 2.5/2.75. Because 7.5625 is 2.75 squared,
        // each segment touches exactly 1 at its boundaries, and the later ones dip to 0.75, 0.9375
        // and 0.984375 between them.
        if (time < (1 / 2.75)) {
            return (float) (7.5625 * time * time);
        } else if (time < (2 / 2.75)) {
            time = (float) (time - (1.5 / 2.75));
            return (float) (7.5625 * time * time + 0.75);
        } else if (time < (2.5 / 2.75)) {
            time = (float) (time - (2.25 / 2.75));
            return (float) (7.5625 * time * time + 0.9375);
        } else {
            time = (float) (time - (2.625 / 2.75));
            return (float) (7.5625 * time * time + 0.984375);
        }
    }

    private static float easeInElastic(float time, double amplitude, double period) {
        // Endpoints are returned as given, because evaluating at time 0 would leave about 2^-10
        // times a sine rather than exactly 0.
        if (time == 0 || time == 1) {
            return time;
        }
        // With amplitude 1, asin(1) is pi/2, so sp is a quarter period: 0.075 for period 0.3.
        double sp = period / (Math.PI * 2) * Math.asin(1 / amplitude);
        time = time - 1;
        return (float) -(amplitude * Math.pow(2, 10 * time)
                * Math.sin((time - sp) * (Math.PI * 2) / period));
    }

    private static float easeOutElastic(float time, double amplitude, double period) {
        // Endpoints are returned as given, because evaluating at time 1 would add about 2^-10
        // times a sine to 1.
        if (time == 0 || time == 1) {
            return time;
        }
        double sp = period / (Math.PI * 2) * Math.asin(1 / amplitude);
        return (float) (amplitude * Math.pow(2, -10 * time)
                * Math.sin((time - sp) * (Math.PI * 2) / period) + 1);
    }

    private static float easeInOutElastic(float time, double amplitude, double period) {
        double sp = period / (Math.PI * 2) * Math.asin(1 / amplitude);
        // Both halves shift the doubled time by 1, so each exponential term is largest at the
        // midpoint and decays toward the ends.
        time = time * 2;
        if (time < 1) {
            time = time - 1;
            return (float) (-0.5 * (amplitude * Math.pow(2, 10 * time)
                    * Math.sin((time - sp) * (Math.PI * 2) / period)));
        } else {
            time = time - 1;
            return (float) (0.5 * (amplitude * Math.pow(2, -10 * time)
                    * Math.sin((time - sp) * (Math.PI * 2) / period)) + 1);
        }

    }
}
