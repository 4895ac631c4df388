/*
 * Draws the view's current image clipped to a shape that a subclass supplies, instead of letting
 * ImageView draw the drawable. Every image setter turns the drawable into a bitmap. updateShader
 * then builds a clamped BitmapShader, the largest centred square inside the padding, the subclass
 * path for that square and a centre-crop matrix. onDraw fills that path with an optional solid
 * colour and then with the shader. Size and padding changes also trigger a rebuild, and any
 * rebuild asked for before the constructor finishes waits until setup runs.
 */
package com.zallarix.widget.tint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.jallenia.douqu.AppResources;

public abstract class ShapedTintImageView extends TintImageView {
    /**
     * Built only by a complete updateShader; while it is null onDraw draws nothing.
     */
    private Path clipPath;
    private BitmapShader shader;
    private Matrix shaderMatrix = new Matrix();
    protected RectF bounds = new RectF();
    private int bitmapWidth;
    private int bitmapHeight;

    private Paint fillPaint = new Paint();
    private Paint imagePaint = new Paint();
    private ColorFilter colorFilter;
    private Bitmap sourceBitmap;
    /**
     * Neither flag has an initializer, so values written while the superclass constructor runs
     * (for example by an image set from XML attributes) survive; updateShader can then record a
     * pending rebuild that setup replays.
     */
    private boolean viewReady;
    private boolean pendingUpdate;

    private int fillColor;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /**
     * Width and height of the bitmap drawn for a ColorDrawable, which has no intrinsic size.
     */
    private static final int placeholderSize = 2;
    /**
     * A fill colour equal to this (0, fully transparent black) means no fill is drawn.
     */
    private static final int noneValue = 0;

    /**
     * Called on every rebuild with the square from computeBounds. The returned path both bounds
     * the fill and carries the image shader, so it must be in view coordinates.
     */
    protected abstract Path createPath(RectF bounds);

    {
        fillColor = noneValue;
    }

    public ShapedTintImageView(Context context) {
        super(context);
        setup();
    }

    public ShapedTintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapedTintImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.AttrStyleables.ShapedTintImageView, defStyle, 0);
        // Styleable index 0 is the fill colour; when it is absent the fill stays noneValue.
        fillColor = typedArray.getColor(0, noneValue);
        typedArray.recycle();

        setup();
    }

    private void setup() {
        // Replays a rebuild that updateShader deferred while the superclass constructor ran, since
        // it refuses to work before this point.
        viewReady = true;
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null) {
            return;
        }
        if (clipPath == null) {
            return;
        }
        // The fill is painted first so that transparent parts of the bitmap show it.
        if (fillColor != noneValue) {
            canvas.drawPath(clipPath, fillPaint);
        }
        canvas.drawPath(clipPath, imagePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        updateShader();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        if (fillColor == color) {
            return;
        }
        fillColor = color;
        // Only the fill paint changes, so a redraw is enough and no shader rebuild is needed.
        fillPaint.setColor(fillColor);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Reads back getDrawable, so the bitmap always matches what ImageView now holds, whichever
        // setter was used.
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter is kept here and applied to imagePaint, because onDraw never calls the
        // superclass drawing; TintImageView's tint reaches this method through ImageView's int
        // overload.
        if (colorFilter == cf) {
            return;
        }
        colorFilter = cf;
        applyColorFilter();
        invalidate();
    }

    private void applyColorFilter() {
        // This can run from the superclass constructor when TintImageView applies a tint, before
        // imagePaint's initializer has run. The check skips that case, and updateShader applies
        // the stored filter later.
        if (imagePaint != null) {
            imagePaint.setColorFilter(colorFilter);
        }
    }

    private void updateBitmap() {
        Drawable drawable = getDrawable();
        sourceBitmap = createBitmapFromDrawable(drawable);
        updateShader();
    }

    private Bitmap createBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // Uses the drawable's own bitmap rather than drawing a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(placeholderSize, placeholderSize, bitmapConfig);
            } else {
                // A drawable with no intrinsic size reports -1, which makes createBitmap throw;
                // the catch then returns null and onDraw draws nothing.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void updateShader() {
        // Not constructed yet: record that a rebuild is owed.
        if (!viewReady) {
            pendingUpdate = true;
            invalidate();
            return;
        }

        // Not laid out yet; onSizeChanged calls back once the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }

        if (sourceBitmap == null) {
            invalidate();
            return;
        }
        
        // CLAMP repeats the edge pixels wherever the shape reaches past the scaled bitmap.
        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        // Read before updateShaderMatrix, which scales by these sizes; the shader must already
        // exist, since the matrix is set on it.
        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();

        bounds.set(computeBounds());
        clipPath = createPath(bounds);

        applyColorFilter();
        updateShaderMatrix();
        invalidate();
    }

    private RectF computeBounds() {
        float dx;
        float dy;

        // Example: a 300×200 view with 10 px padding on every side has 280×180 available, so side
        // 180, dx 10 + 50 = 60 and dy 10. That gives the square (60, 10, 240, 190).
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int sideLength = Math.min(availableWidth, availableHeight);

        dx = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        dy = getPaddingTop() + (availableHeight - sideLength) / 2f;

        return new RectF(dx, dy, dx + sideLength, dy + sideLength);
    }

    // Scales the bitmap to cover the bounds and centres it.
    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // Resets to identity so that scale and translate don't pile onto the previous matrix.
        shaderMatrix.set(null);

        // Compares aspect ratios without dividing. It is true when the bitmap is relatively wider,
        // so the height sets the scale and the excess width is cropped equally from both sides.
        // Example: a 400×200 bitmap in a 180×180 square gives 72000 > 36000, scale 0.9, scaled
        // width 360 and dx −90.
        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = bounds.height() / (float) bitmapHeight;
            dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = bounds.width() / (float) bitmapWidth;
            dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // The offset is rounded to whole pixels by adding 0.5 and casting, then moved to the
        // square's corner, because the shader works in view coordinates.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + bounds.left,
                                   (int) (dy + 0.5f) + bounds.top);
        shader.setLocalMatrix(shaderMatrix);
    }
}
