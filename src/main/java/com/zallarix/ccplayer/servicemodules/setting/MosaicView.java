/*
 * Displays a bitmap fitted and centred in the view and records finger strokes on top of it, either
 * as coloured pen lines or as a brush that reveals a pixelated copy of the bitmap. Touch points
 * are mapped through the inverse of the fitting matrix, so every stroke path is in bitmap pixels.
 * onDraw applies the matrix, while save draws the same paths onto a full-size copy and writes it
 * to the file. Without a bitmap nothing is drawn and touches are not handled, and each stroke
 * fixes its own paint when it starts.
 */
package com.zallarix.ccplayer.servicemodules.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap and lets the user paint over it with a coloured pen or with a mosaic brush.
 * Strokes are kept in bitmap coordinates, so save() writes them onto the full-size bitmap.
 */
public class MosaicView extends View {

    public enum Effect {
        /** Mosaic brush: uncovers a pixelated copy of the picture. */
        DRAWABLE,
        /** Pen in the stroke colour. */
        LINE
    }

    public interface ClickStateListener {
        /**
         * 0 when a stroke starts, 1 when the last finger is lifted.
         */
        void onStateChanged(int state);

        void onPointerCountChanged(int count);
    }

    private static final String TAG = "MosaicView";
    /**
     * Scale-down factor for the mosaic: a 1200x900 picture shrinks to 100x75 and is stretched
     * back, so each block covers about 12 by 12 pixels.
     */
    private static final int MOSAIC_CELL = 12;

    private Bitmap bitmap;
    private Bitmap mosaicBitmap;
    private String outPath;
    private Effect effect = Effect.LINE;
    private int strokeColor = Color.RED;
    private ClickStateListener clickStateListener;

    private final List<Stroke> strokes = new ArrayList<>();
    private Stroke currentStroke;
    /**
     * Maps bitmap pixels to view pixels; inverseMatrix maps touch points back and is recomputed
     * with it in updateMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Scratch pair reused by toBitmap, which leaves the mapped point here for the caller to read.
     */
    private final float[] point = new float[2];

    public MosaicView(Context context) {
        super(context);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null bitmap shows nothing and disables painting.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The mosaic has the bitmap's size, so a shader over it lines up with the bitmap
        // coordinates the paths use.
        this.mosaicBitmap = bitmap == null ? null : createMosaic(bitmap);
        // Old strokes are in the previous picture's coordinates, so they are dropped.
        strokes.clear();
        currentStroke = null;
        updateMatrix();
        invalidate();
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    public void setEffect(Effect effect) {
        if (effect != null) {
            this.effect = effect;
        }
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setClickStateListener(ClickStateListener listener) {
        this.clickStateListener = listener;
    }

    /**
     * Removes the last stroke.
     */
    public void drawBack() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    /**
     * Writes the picture with all strokes to the output path, as PNG when the path ends in
     * ".png" and as JPEG otherwise. False when there is no bitmap, no path or the write fails.
     */
    public boolean save() {
        if (bitmap == null || outPath == null) {
            return false;
        }
        // Strokes go onto a mutable copy, leaving the shown bitmap unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return false;
        }
        Canvas canvas = new Canvas(result);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        File file = new File(outPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // The extension test ignores case, so "a.PNG" also saves as PNG.
        Bitmap.CompressFormat format = outPath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return result.compress(format, 90, out);
        } catch (IOException e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(TAG, e);
            }
            return false;
        } finally {
            // Runs after compress returns or the stream throws, so the copy is freed on every path
            // past this point.
            result.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Strokes stay in bitmap pixels, so after a resize they still line up with the picture
        // under the new matrix.
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(drawMatrix);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                notifyPointerCount(1);
                startStroke(event.getX(), event.getY());
                if (clickStateListener != null) {
                    clickStateListener.onStateChanged(0);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                notifyPointerCount(event.getPointerCount());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only single-finger moves extend the stroke; a move while two fingers are down
                // adds no point.
                if (currentStroke != null && event.getPointerCount() == 1) {
                    toBitmap(event.getX(), event.getY());
                    currentStroke.path.lineTo(point[0], point[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // During ACTION_POINTER_UP the leaving finger is still counted, so lifting one of
                // two fingers reports 1.
                notifyPointerCount(event.getPointerCount() - 1);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finished stroke stays in strokes; clearing this stops later moves from
                // extending it until the next ACTION_DOWN.
                currentStroke = null;
                notifyPointerCount(0);
                if (clickStateListener != null) {
                    clickStateListener.onStateChanged(1);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startStroke(float x, float y) {
        toBitmap(x, y);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // mapRadius(1) gives the fit scale, and dividing by it keeps the width constant on screen:
        // at density 2 with the bitmap shown at half size, the pen is 4*2/0.5 = 16 bitmap pixels
        // (8 on screen) and the mosaic brush 96 (48 on screen).
        float scale = drawMatrix.mapRadius(1.0F);
        float density = getResources().getDisplayMetrics().density;
        // Without a mosaic bitmap the mosaic effect falls back to a pen line.
        if (effect == Effect.DRAWABLE && mosaicBitmap != null) {
            paint.setShader(new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setStrokeWidth(24.0F * density / Math.max(scale, 0.01F));
        } else {
            paint.setColor(strokeColor);
            paint.setStrokeWidth(4.0F * density / Math.max(scale, 0.01F));
        }
        Path path = new Path();
        path.moveTo(point[0], point[1]);
        // A zero-length segment so that a tap leaves a dot.
        path.lineTo(point[0] + 0.1F, point[1]);
        currentStroke = new Stroke(path, paint);
        // The stroke joins the list at touch-down, so drawBack can also remove the one still being
        // drawn.
        strokes.add(currentStroke);
        invalidate();
    }

    private void notifyPointerCount(int count) {
        if (clickStateListener != null) {
            clickStateListener.onPointerCountChanged(count);
        }
    }

    private void toBitmap(float x, float y) {
        point[0] = x;
        point[1] = y;
        inverseMatrix.mapPoints(point);
    }

    /**
     * Fits the bitmap into the view, centred, keeping its aspect ratio.
     */
    private void updateMatrix() {
        drawMatrix.reset();
        // Before layout the view has no size and the matrix stays the identity. A 2000x1000 bitmap
        // in a 1000x1000 view scales by 0.5 to 1000x500, offset 250 down.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            drawMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        drawMatrix.invert(inverseMatrix);
    }

    private static Bitmap createMosaic(Bitmap source) {
        // The minimum of 1 keeps bitmaps under 12 pixels wide or tall from scaling to zero;
        // scaling without filtering keeps the blocks hard-edged.
        int width = Math.max(1, source.getWidth() / MOSAIC_CELL);
        int height = Math.max(1, source.getHeight() / MOSAIC_CELL);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, false);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), false);
    }

    /**
     * Each stroke keeps its own paint, so changing the effect or colour affects only strokes
     * started later.
     */
    private static final class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }
}
