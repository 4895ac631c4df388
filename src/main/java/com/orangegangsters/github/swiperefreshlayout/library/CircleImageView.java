package com.orangegangsters.github.swiperefreshlayout.library;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

/**
 * An ImageView on a filled circle, used as the background of the refresh spinner.
 */
public class CircleImageView extends ImageView {

    private final ShapeDrawable circle;

    /**
     * @param color  fill colour of the circle
     * @param radius circle radius in dp; the circle always fills the view's bounds
     */
    public CircleImageView(Context context, int color, float radius) {
        super(context);
        int diameter = (int) (radius * getResources().getDisplayMetrics().density * 2);
        circle = new ShapeDrawable(new OvalShape());
        circle.setIntrinsicWidth(diameter);
        circle.setIntrinsicHeight(diameter);
        circle.getPaint().setColor(color);
        setBackground(circle);
    }

    /** Sets the fill colour of the circle. */
    @Override
    public void setBackgroundColor(int color) {
        if (circle == null) {
            super.setBackgroundColor(color);
            return;
        }
        circle.getPaint().setColor(color);
        invalidate();
    }
}
