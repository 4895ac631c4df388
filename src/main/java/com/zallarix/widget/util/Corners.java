/*
 * Clips a canvas to a rounded rectangle the size of a view, with all corners, only the top two or
 * only the bottom two rounded by one radius. It also installs a draw filter that turns on
 * anti-aliasing and bitmap filtering. Static helpers switch a view's layer type and log, rather
 * than throw, any error from that call.
 */
package com.zallarix.widget.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.zallarix.util.AppLogger;

public class Corners {
    /**
     * Clears no paint flags and adds anti-aliasing and bitmap filtering to everything later drawn
     * on the canvas.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    float[] zeroRadii = {0, 0, 0,
            0, 0, 0, 0, 0};

    /**
     * Read only by the no-argument constructor, so a change affects only instances created
     * afterwards.
     */
    public static int defaultRadius = 8;
    private int radius;

    public Corners() {
        radius = defaultRadius;
    }

    public Corners(int radius) {
        this.radius = radius;
    }

    public static void useSoftwareLayer(View view) {
        try {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (NoSuchMethodError | Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }

    public static void useHardwareLayer(View view) {
        try {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } catch (NoSuchMethodError | Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }

    public static void disableLayer(View view) {
        try {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        } catch (NoSuchMethodError | Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }

    public void clipRoundRect(View v, Canvas canvas) {
        Path path = new Path();
        int width = v.getWidth();
        int height = v.getHeight();
        canvas.setDrawFilter(drawFilter);
        // The rectangle starts at (0, 0) in the view's own coordinates and ignores padding. The
        // clip lasts until the canvas is restored, so call this before drawing the content.
        path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
    }

    public void clipTopCorners(View v, Canvas canvas) {
        Path path = new Path();
        int width = v.getWidth();
        int height = v.getHeight();
        canvas.setDrawFilter(drawFilter);
        // Radii come as x, y pairs clockwise from the top-left, so the first four values round the
        // top-left and top-right corners.
        float[] radii = {radius, radius, radius,
                radius, 0, 0, 0, 0};

        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        canvas.clipPath(path);
    }

    public void clipBottomCorners(View v, Canvas canvas) {
        Path path = new Path();
        int width = v.getWidth();
        int height = v.getHeight();
        canvas.setDrawFilter(drawFilter);
        // Only the last four values, for the bottom-right and bottom-left corners, are non-zero.
        float[] radii = {0, 0, 0,
                0, radius, radius, radius, radius};

        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        canvas.clipPath(path);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
