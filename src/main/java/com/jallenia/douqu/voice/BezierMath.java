/*
 * Evaluates points on quadratic and cubic Bezier curves for a parameter t, with static methods
 * that keep no state and return a new PointF on each call.
 */
package com.jallenia.douqu.voice;

import android.graphics.PointF;

/**
 * 贝塞尔数学工具类
 */

public class BezierMath {

    /**
     * Blends the three points with the weights (1-t)^2, 2t(1-t) and t^2, which always sum to 1. t
     * is not clamped; at t=0.5 the weights are 0.25, 0.5 and 0.25.
     */
    public static PointF quadBezierPoint(float t, PointF start, PointF control, PointF end){

        PointF p = new PointF();

        float tempT = 1 - t;
        float b0 = tempT * tempT;
        float b1 = 2 * tempT * t;
        float b2 = t * t;

        p.x = b0 * start.x + b1 * control.x + b2 * end.x;
        p.y = b0 * start.y + b1 * control.y + b2 * end.y;

        return p;
    }

    /**
     * 立方塞贝尔
     */
    public static PointF cubicBezierPoint(float t, PointF control, PointF ctrl1, PointF ctrl2, PointF end){
        PointF p = new PointF();
        float tempT = 1 - t;

        // The weights are (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3, and the parameter named control
        // acts as the start point. At t=0.5 they are 0.125, 0.375, 0.375 and 0.125.
        p.x = control.x * tempT * tempT * tempT + ctrl1.x * 3 * t * tempT * tempT + ctrl2.x * 3 * t * t * tempT + end.x * t * t * t;
        p.y = control.y * tempT * tempT * tempT + ctrl1.y * 3 * t * tempT * tempT + ctrl2.y * 3 * t * t * tempT + end.y * t * t * t;
        return p;
    }
}
