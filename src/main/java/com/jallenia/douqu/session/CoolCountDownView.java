/*
 * Draws a pie-shaped shade that shrinks as a countdown runs, driven by a Handler that reschedules
 * itself. start splits the total time into 360 one-degree steps. Each tick adds a degree to
 * sweepAngle, subtracts one interval from remainingTime, reports the whole seconds left and
 * redraws. When one more step would pass 360 degrees, it calls onFinish and schedules nothing
 * further. onDraw paints the part still to run with the half-alpha paint and the elapsed part with
 * the transparent paint, and detaching from the window removes any pending ticks.
 */
package com.jallenia.douqu.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

/**
 * 倒计时视图
 */
public class CoolCountDownView extends View {

    private static final float FULL_ANGLE = 360;

    /**
     * Degrees added per tick; start sizes tickInterval so that 360 steps use up the whole time.
     */
    private float angleStep =1;
    private float sweepAngle = 0;

    private long remainingTime;
    private int tickInterval = 1000;

    private Paint bgPaint = new Paint();
    private Paint fillPaint = new Paint();
    private CountDownListener countDownListener;
    private RectF arcRect = new RectF();

    private int arcMargin = ScreenUtil.dpToPx(15);

    public CoolCountDownView(Context context) {
        super(context);
        initPaints();
    }

    public CoolCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.half_alpha));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.transparent));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        // The rectangle is set up on the first draw, while left is still zero, and is not
        // recomputed afterwards; arcMargin enlarges it on every side so the pie spreads past the
        // view's corners.
        if (arcRect.left == 0) {
            arcRect.left =  -arcMargin;
            arcRect.top = -arcMargin;
            arcRect.right = measuredWidth+arcMargin ;
            arcRect.bottom = measuredHeight+arcMargin;
        }
        float progress = sweepAngle;
        // 270 degrees is twelve o'clock. The negative sweep draws the remaining part
        // counter-clockwise: at progress 90 the fill covers the other 270 degrees.
        canvas.drawArc(arcRect, 270, progress - FULL_ANGLE, true, fillPaint);
        canvas.drawArc(arcRect, 270, progress, true, bgPaint);
    }

    @SuppressLint("HandlerLeak")
    private Handler tickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks take sweepAngle from 0 to 360, so onFinish arrives one interval after the
            // 360th tick, when the next step would reach 361.
            if ((sweepAngle + angleStep) > FULL_ANGLE) {
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
                return;
            }
            sweepAngle += angleStep;
            remainingTime -= tickInterval;
            if (countDownListener != null) {
                // Seconds are truncated by integer division, so 1999 ms is reported as 1.
                countDownListener.onTick(remainingTime/1000);
            }
            invalidate();
            sendMessageDelayed(Message.obtain(tickHandler, 0), tickInterval);
        }
    };


    public void start(long time,CountDownListener countDownListener) {
        // Clears any pending tick first, so a restart never runs two loops.
        tickHandler.removeCallbacksAndMessages(null);
        sweepAngle = 0;
        this.remainingTime = time;
        this.countDownListener = countDownListener;
        // For example, 60000 ms gives (int) 166.67 = 166 ms per tick; after 360 ticks
        // remainingTime is 240 and onTick reports 0. A time under 360 ms gives an interval of 0,
        // and the ticks then run back to back.
        tickInterval = (int) (time / FULL_ANGLE);
        // The first tick runs with no delay; handleMessage does not read the message's what value.
        tickHandler.sendEmptyMessage(tickInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because pending ticks are removed, a view that has been detached gets neither onTick nor
        // onFinish.
        tickHandler.removeCallbacksAndMessages(null);
    }

    public interface CountDownListener{
        void onTick(long s);
        void onFinish();
    }
}
