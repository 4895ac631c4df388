/*
 * Gives ShapedTintImageView a circular outline by returning, from createPath, a circle fitted to
 * the bounds it is given. The three constructors only pass their arguments on to the parent.
 */
package com.zallarix.widget.tint;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ShapedTintImageView clipped to the circle inscribed in its padded square.
 */
public class CircleTintImageView extends ShapedTintImageView {

    public CircleTintImageView(Context context) {
        super(context);
    }

    public CircleTintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTintImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Path createPath(RectF bounds) {
        Path path = new Path();
        // The radius is half the shorter side, so bounds of 100 by 60 give a circle of radius 30
        // centred in them, touching only the top and bottom edges.
        path.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, Path.Direction.CW);
        return path;
    }
}
