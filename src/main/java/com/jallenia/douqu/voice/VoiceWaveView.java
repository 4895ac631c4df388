/*
 * Draws a row of rounded bars whose heights come from a fixed table of dp values. Bars up to the
 * current progress use one paint and the rest use a background paint. The bar count is the max
 * progress when that is set, and otherwise the table length. The gap between bars is computed from
 * the first measured width. VoiceProgressBar forwards max progress, progress and background color,
 * and setProgress and setBgLineColor redraw.
 */
package com.jallenia.douqu.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

/**
 * 语音波形view
 *
 */

public class VoiceWaveView extends View {

    //波形数据
    private float[] barHeights = {ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),
            ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(16),ScreenUtil.dpToPx(24),ScreenUtil.dpToPx(12),ScreenUtil.dpToPx(16),ScreenUtil.dpToPx(16),ScreenUtil.dpToPx(36),
            ScreenUtil.dpToPx(32),ScreenUtil.dpToPx(28),ScreenUtil.dpToPx(52),ScreenUtil.dpToPx(24),ScreenUtil.dpToPx(16),ScreenUtil.dpToPx(12),ScreenUtil.dpToPx(17),
            ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(15),ScreenUtil.dpToPx(20),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),
            ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(16),ScreenUtil.dpToPx(24),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),
            ScreenUtil.dpToPx(32),ScreenUtil.dpToPx(16),ScreenUtil.dpToPx(24),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(22),ScreenUtil.dpToPx(36),
            ScreenUtil.dpToPx(20),ScreenUtil.dpToPx(20),ScreenUtil.dpToPx(20),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),
            ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(12),ScreenUtil.dpToPx(16),
            ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(24),ScreenUtil.dpToPx(12),ScreenUtil.dpToPx(15),ScreenUtil.dpToPx(8),
            ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(24),ScreenUtil.dpToPx(20),ScreenUtil.dpToPx(16),ScreenUtil.dpToPx(12),ScreenUtil.dpToPx(10),ScreenUtil.dpToPx(8),
            ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8)};

    /**
     * When positive, this is the bar count; the default 0 means one bar per table entry. Progress
     * is compared with bar indices, so it is counted in bars.
     */
    private int maxProgress;
    private int progress = 0;

    //圆角大小
    private int cornerRadius = ScreenUtil.dpToPx(1);
    //柱子宽度
    private float barWidth = ScreenUtil.dpToPx(2);
    //间隔
    private float barGap;

    /**
     * Reused for every bar in onDraw, so drawing allocates no rectangles.
     */
    private RectF rect = new RectF();

    private Paint bgPaint = new Paint();
    private Paint progressPaint = new Paint();

    /**
     * Holds the resource id behind bgPaint so setBgLineColor can skip an id it already uses. It
     * starts as the same color that initPaints loads.
     */
    private @ColorRes
    int bgLineColorRes = R.color.divider_line_new;

    public VoiceWaveView(Context context) {
        this(context,null);
    }

    public VoiceWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Does not invalidate, so the new count shows at the next draw, and barGap keeps the value
     * first computed.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    private void initPaints(Context context) {

        progressPaint.setColor(ContextCompat.getColor(context,R.color.chat_send_color));
        progressPaint.setStyle(Paint.Style.FILL);

        // bgPaint starts with the default background color and uses Paint's default FILL style.
        bgPaint.setColor(ContextCompat.getColor(context,R.color.divider_line_new));
        progressPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //总宽度
        int maxWidth = getMeasuredWidth();
        //总高度
        int middleY = getMeasuredHeight();

        // A maxProgress above zero sets the bar count. Otherwise there is one bar per barHeights
        // entry. Bar i reads barHeights[i], wrapping around when there are more bars than entries.
        int maxTimes = maxProgress > 0 ? maxProgress : barHeights.length;

        //第一次设定间隔
        if(barGap == 0){
            // The gap is computed only while barGap is 0, so later changes in width or bar count
            // keep the first gap, and a result of exactly 0 is computed again on the next draw.
            // Example: width 300 px, 60 bars of 4 px gives (300-240)/59, about 1.02 px.
            barGap = (maxWidth - maxTimes * barWidth) / (maxTimes - 1);
        }

        float startX = 0; //相对于上一个柱子的起始x坐标
        for(int i=0;i<maxTimes;i++){
            //计算上下，距离中间y的上下始终不变
            float top = (middleY - barHeights[i % barHeights.length] ) / 2;
            if(top < 0){
                top = 0;
            }
            rect.left = startX;
            rect.right = startX + barWidth;
            rect.top = top;
            rect.bottom = top + barHeights[i % barHeights.length];

            //设置画笔
            Paint paint ;
            // Bars 0 through progress inclusive take the progress color, so progress 3 fills four
            // bars, while progress 0 fills none.
            if(progress > 0 && i <= progress){
                paint = progressPaint;
            }else{
                paint = bgPaint;
            }
            canvas.drawRoundRect(rect,cornerRadius,cornerRadius,paint);
            //移动
            startX = rect.right + barGap;
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("waveView","startX = "+startX + " width = "+maxWidth +" dis = "+barGap);
        }
    }

    /**
     * The value is not clamped, so any progress at or past the last index fills every bar.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setBgLineColor(int newBgLineColorRes) {

        // An unchanged id returns early, with no color lookup and no redraw.
        if(newBgLineColorRes == bgLineColorRes){
            return;
        }
        bgLineColorRes = newBgLineColorRes;
        bgPaint.setColor(ContextCompat.getColor(getContext(),bgLineColorRes));
        invalidate();
    }
}
