/*
 * Builds a dimmed overlay over the whole window, cuts a transparent hole over a target view, and
 * positions one custom tips child next to that target. show() attaches the overlay to the
 * activity's decor view. onLayout places the tips view and onDraw paints the dim colour and the
 * hole. Both recompute the target's rectangle from window coordinates relative to the overlay, so
 * they follow wherever the target is at that moment. Builder writes the fields directly before the
 * overlay is shown, while the view's own setters redraw or relayout afterwards. A static weak
 * reference remembers the last shown overlay for Builder.dismiss().
 */
package com.zallarix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Full-screen overlay that dims the window, leaves a hole around a target view and places a tips
 * view next to the target. It is added on top of the activity's content by show() and removed by
 * hide().
 */
public class GuideView extends FrameLayout {

    /** Where the tips view goes relative to the target. */
    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM, CENTER
    }

    /** Shape of the hole around the target. */
    public enum MyShape {
        CIRCULAR, ELLIPSE, RECTANGULAR
    }

    /**
     * Weak, so this static field never keeps a detached overlay, or the activity context it holds,
     * from being garbage collected. show() sets it, and hide() clears it only while it still
     * points at that instance.
     */
    private static WeakReference<GuideView> lastShown = new WeakReference<>(null);

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    /**
     * ARGB black with alpha 0xCC, which is about 80% opaque.
     */
    private int bgColor = 0xCC000000;
    /**
     * onDraw reads values up to 10 as a multiplier and larger values as pixels.
     */
    private float radius = 1.0F;
    private int offsetX;
    private int offsetY;
    /**
     * realWidth and realHeight become the layout params of the tips view, wrap_content by default.
     */
    private int realWidth = LayoutParams.WRAP_CONTENT;
    private int realHeight = LayoutParams.WRAP_CONTENT;
    /**
     * When false, onDraw only dims the window and cuts no hole.
     */
    private boolean drawShape = true;

    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF targetRect = new RectF();
    private final RectF holeRect = new RectF();
    /**
     * Scratch array reused by every getLocationInWindow call, so layout and draw allocate nothing.
     */
    private final int[] location = new int[2];

    public GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this the dim colour and the hole would
        // never be painted.
        setWillNotDraw(false);
        // A clickable view consumes the touches it receives, so taps on the dimmed area do not
        // reach the views underneath.
        setClickable(true);
        holePaint.setColor(Color.TRANSPARENT);
        // CLEAR mode sets every pixel the paint covers to fully transparent. Shapes drawn with it
        // therefore erase the dim colour, and the paint's colour plays no part.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A software layer gives the overlay its own bitmap, so CLEAR erases only the overlay's
        // pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setDrawShape(boolean drawShape) {
        this.drawShape = drawShape;
        invalidate();
    }

    /**
     * Up to 10 the value scales half the target's larger side (1.5 gives a hole half again as big
     * as the target); above 10 it is a radius in pixels.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Delegates so the int form follows the same up-to-10 rule; setRadius(40) means 40 px.
     */
    public void setRadius(int radius) {
        setRadius((float) radius);
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        // Requests a layout rather than a redraw because offsetY is read only in onLayout, when
        // the tips view is placed.
        requestLayout();
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
        // Reapplies the size to a tips view that is already set; otherwise setCustomGuideView
        // picks the value up when it adds one.
        updateCustomParams();
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
        updateCustomParams();
    }

    /**
     * Adds the overlay over the activity's window content. Does nothing without an activity.
     */
    public void show() {
        // Unwraps the view's context to reach the hosting activity.
        Activity activity = findActivity(getContext());
        // The parent check turns a second show() into a no-op. ViewGroup.addView throws for a
        // child that already has a parent.
        if (activity == null || activity.isFinishing() || getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view is the window's top-level view, so a match_parent child there covers
        // everything the activity shows.
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Replaces any earlier value, so an older overlay that is still attached can no longer be
        // removed through Builder.dismiss().
        lastShown = new WeakReference<>(this);
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Clears the reference only when it points at this overlay, so hiding an older overlay
        // does not forget a newer one.
        if (lastShown.get() == this) {
            lastShown = new WeakReference<>(null);
        }
    }

    private void updateCustomParams() {
        if (customGuideView != null) {
            customGuideView.setLayoutParams(new LayoutParams(realWidth, realHeight));
        }
    }

    /**
     * Returns false when there is no target or the target has zero width (not laid out yet);
     * callers then skip the hole and tips placement. The rectangle is the target's window position
     * minus the overlay's window position. With the overlay at (0,0) and an 80x40 target at
     * (100,300), the rectangle is 100,300,180,340.
     */
    private boolean updateTargetRect() {
        if (targetView == null || targetView.getWidth() == 0) {
            return false;
        }
        getLocationInWindow(location);
        int selfX = location[0];
        int selfY = location[1];
        targetView.getLocationInWindow(location);
        float left = location[0] - selfX;
        float top = location[1] - selfY;
        targetRect.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Without a tips view or a measured target, the child keeps the position
        // FrameLayout.onLayout just gave it.
        if (customGuideView == null || !updateTargetRect()) {
            return;
        }
        int width = customGuideView.getMeasuredWidth();
        int height = customGuideView.getMeasuredHeight();
        int x;
        int y;
        // Each case lines up one edge of the tips view with the facing edge of the target and
        // centres it on the other axis; CENTER centres both. For BOTTOM, the 100..180 target above
        // with a 120x50 tips view gives x = 140 - 60 = 80 and y = 340.
        switch (direction) {
            case LEFT:
                x = (int) targetRect.left - width;
                y = (int) (targetRect.centerY() - height / 2f);
                break;
            case RIGHT:
                x = (int) targetRect.right;
                y = (int) (targetRect.centerY() - height / 2f);
                break;
            case TOP:
                x = (int) (targetRect.centerX() - width / 2f);
                y = (int) targetRect.top - height;
                break;
            case CENTER:
                x = (int) (targetRect.centerX() - width / 2f);
                y = (int) (targetRect.centerY() - height / 2f);
                break;
            case BOTTOM:
            default:
                x = (int) (targetRect.centerX() - width / 2f);
                y = (int) targetRect.bottom;
                break;
        }
        // Offsets are added after the direction-based position; offsetX can only be set through
        // Builder.
        x += offsetX;
        y += offsetY;
        // Overrides FrameLayout's position for the child and keeps its measured size.
        customGuideView.layout(x, y, x + width, y + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dims the whole view first; the hole is then erased out of that colour.
        canvas.drawColor(bgColor);
        if (!drawShape || !updateTargetRect()) {
            return;
        }
        // half is half the target's longer side. For an 80x40 target, radius 1.5 gives holeRadius
        // 40 * 1.5 = 60, while radius 24 gives 24 px.
        float half = Math.max(targetRect.width(), targetRect.height()) / 2f;
        float holeRadius = radius > 10 ? radius : half * radius;
        switch (shape) {
            case ELLIPSE:
                // ELLIPSE ignores holeRadius and fits the target's own width and height. A
                // multiplier of 10 or less scales both; a pixel value above 10 leaves the ellipse
                // exactly the target's size.
                float scale = radius > 10 ? 1.0F : radius;
                holeRect.set(targetRect.centerX() - targetRect.width() / 2f * scale,
                        targetRect.centerY() - targetRect.height() / 2f * scale,
                        targetRect.centerX() + targetRect.width() / 2f * scale,
                        targetRect.centerY() + targetRect.height() / 2f * scale);
                canvas.drawOval(holeRect, holePaint);
                break;
            case RECTANGULAR:
                // The RECTANGULAR hole is the target rectangle itself; radius sets only the corner
                // rounding. An 80x40 target with radius 1.0 gets 40 * 0.1 = 4 px corners.
                float corner = radius > 10 ? radius : half * 0.1F * radius;
                canvas.drawRoundRect(targetRect, corner, corner, holePaint);
                break;
            case CIRCULAR:
            default:
                // With radius 1.0 the circle's diameter equals the target's longer side. For an
                // 80x40 target the corners, about 44.7 px from the centre, stay dimmed.
                canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), holeRadius, holePaint);
                break;
        }
    }

    /**
     * Follows getBaseContext through the wrapper chain until it finds an Activity or a context
     * that is not a wrapper. It returns null when no activity is in the chain, which makes show()
     * do nothing.
     */
    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * Builds a GuideView step by step.
     */
    public static class Builder {

        private final GuideView guideView;

        /**
         * Creates the overlay at once; each Builder setter writes straight into its fields.
         */
        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        /**
         * Hides the guide shown last, if it is still on screen.
         */
        public static void dismiss() {
            // Null when nothing was shown, the last overlay was hidden through hide(), or it has
            // been garbage collected.
            GuideView shown = lastShown.get();
            if (shown != null) {
                shown.hide();
            }
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        /**
         * Removes any earlier tips view and detaches the new one from its current parent, since
         * addView throws for a child that still has a parent. The size used is realWidth and
         * realHeight as they stand at this call.
         */
        public Builder setCustomGuideView(View view) {
            if (guideView.customGuideView != null) {
                guideView.removeView(guideView.customGuideView);
            }
            guideView.customGuideView = view;
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                guideView.addView(view, new LayoutParams(guideView.realWidth, guideView.realHeight));
            }
            return this;
        }

        public Builder setDirection(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        /**
         * Writes the field without invalidating; the next draw picks it up.
         */
        public Builder setRadius(float radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            guideView.offsetX = offsetX;
            return this;
        }

        /**
         * Returns the same instance on every call; nothing appears on screen until show() is
         * called.
         */
        public GuideView build() {
            return guideView;
        }
    }
}
