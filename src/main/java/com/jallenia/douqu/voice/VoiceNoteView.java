/*
 * Animates two note bitmaps moving along sine waves across the view. Each onDraw rebuilds two
 * point lists, one per wave frequency, from the view size and draws one note at the shared index
 * on each. startAnim drives that index forward by invalidating on every animator frame. stopAnim
 * cancels and rewinds it.
 */
package com.jallenia.douqu.voice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  正弦曲线
 */

public class VoiceNoteView extends View {
  protected Paint paint;
  private float width;
  private float height;
  private float amplitude;
  protected List<PointF> points1 = new ArrayList<>();
  protected List<PointF> points2 = new ArrayList<>();
  protected int index;
  protected Bitmap noteBitmap1;
  protected Bitmap noteBitmap2;
  /**
   * Number of full sine periods that fit across the width for each note's curve.
   */
  private static final int LAYER_ONE = 3;
  private static final int LAYER_TWO = 4;
  ValueAnimator animator;

  public VoiceNoteView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initResources(context);
  }

  private void initResources(Context context) {
    noteBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_comment_note1);
    noteBitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_comment_note2);
    paint = new Paint();
  }

  /**
   * Gives layer full periods over width: with layer 3 and x equal to width / 12, the angle is π/2
   * and the result is 1.
   */
  private double sine(float x, int layer, float width) {
    return Math.sin(2 * Math.PI * layer * x / width);
  }

  /**
   * Produces one point per pixel from -width/2 to width/2 inclusive, for example 301 points for a
   * width of 300. Each y is halved, so the peak is amplitude / 2.
   */
  private void fillPoints(int layer, float width, float amplitude, List<PointF> points) {
    float boxWidth = width / 2;
    // 拼点
    points.clear();
    for (float x = -boxWidth; x <= boxWidth; x += 1.0f) {
      float y = (float) sine(x, layer, width) * amplitude;
      // 除以2， 让波的幅度变小
      points.add(new PointF(x, y / 2));
    }
    if (AppLogger.isDebugEnabled()) {
      AppLogger.logDebug("voice", "count = " + points.size());
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Before layout the view may report zero size, so width falls back to a fraction of the
    // smaller screen side, and height falls back to 40dp.
    if (width == 0) {
      width = getWidth();
    }
    if (width == 0) {
      int totalWidth = ScreenUtil.getMinScreenSide();
      width = (int) (0.7546667f * totalWidth);
    }

    if (height == 0) {
      height = getHeight();
    }
    if (height == 0) {
      height = ScreenUtil.dpToPxFloat(40);
    }
    // 振幅
    if (amplitude == 0) {
      // With amplitude at half the height and the halving in fillPoints, the curve peaks at a
      // quarter of the height above and below the center.
      amplitude = height / 2;
    }

    // Moves the origin to the view center, so the negative x values of the points land on the left
    // half.
    canvas.translate(width / 2, height / 2);
    fillPoints(LAYER_ONE, width, amplitude, points1);
    fillPoints(LAYER_TWO, width, amplitude, points2);

    // Wraps the note back to the start once the index passes the last point.
    if (index >= points1.size()) {
      index = 0;
    }

    drawNotes(canvas);
  }

  /**
   * Each animator frame advances the index by one regardless of the animated value. The 0 to
   * 100000 range only keeps updates coming for the given duration. Any running animation is
   * cancelled first.
   */
  public void startAnim(long duration) {
    if (this.animator != null) {
      this.animator.cancel();
    }
    this.animator = ValueAnimator.ofInt(0, 100000);
    this.animator.setDuration(duration).addUpdateListener(animation -> {
      index++;
      if (AppLogger.isDebugEnabled()) {
        AppLogger.logDebug("voice",
            "VoiceNoteView startAnim index = "
                + index + " "
                + animation.getAnimatedValue());
      }
      invalidate();
    });
    this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
    this.animator.start();
  }

  public void stopAnim() {
    if(AppLogger.isDebugEnabled()){
      AppLogger.logDebug("voice","VoiceNoteView stop");
    }
    // Must follow startAnim, because it uses the animator created there.
    this.animator.removeAllListeners();
    this.animator.cancel();
    this.index = 0;
  }

  public void drawNotes(Canvas canvas) {
    drawNote(canvas, this.noteBitmap1, points1, 0);
    // The second note is shifted right by the first bitmap's width, so the two notes sit side by
    // side.
    drawNote(canvas, this.noteBitmap2, points2, this.noteBitmap1.getWidth());
  }

  private void drawNote(Canvas canvas, Bitmap bitmap, List<PointF> points, int offset) {
    int tempIndex = this.index;
    if (!points.isEmpty() && tempIndex < points.size()) {
      PointF point = points.get(tempIndex);
      float halfHeight =  height / 2;
      // When the index is past the start and the point lies above half the height, the shared
      // index moves one point further. With the derived amplitude, y never exceeds a quarter of
      // the height, so this holds on each call. Since drawNote runs twice per frame, the index can
      // gain up to two extra steps per frame.
      if(this.index != 0 && point.y < halfHeight){
        tempIndex = tempIndex + 1;
        if(tempIndex < points.size()){
          point = points.get(tempIndex);
          this.index = tempIndex;
        }
      }
      float x = point.x ;
      // x is the bitmap's left edge on the curve, and y is shifted up by half the bitmap height so
      // the note is centered vertically on the curve.
      float y = point.y - bitmap.getHeight() / 2f ;
      if (AppLogger.isDebugEnabled()) {
        AppLogger.logDebug("voice",
            "VoiceNoteView x = "
                + x + " y = "
                + y + " offset = "
                + offset + " w = "
                + bitmap.getWidth());
      }
      canvas.drawBitmap(bitmap, x + offset, y, paint);
    }
  }
}
