/*
 * Health-bar view for a game. It inflates a background image and a progress image whose drawable
 * must be a ParallelogramDrawable. setProgress turns a remaining and total value into a target
 * pixel width, then drives a Handler that moves the bar 2 pixels per message. For the player's own
 * bar the width shrinks; for the opponent's bar the left margin moves right. Layout params and the
 * drawable are cached on the first setProgress call and shared with the handler, which is cleared
 * on detach.
 */
package com.jallenia.douqu.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallarix.util.AppLogger;
import com.jallenia.douqu.R;

/**
 * 游戏过程中的掉血效果布局,包括背景,血条,掉血动画
 */
public class BloodView extends FrameLayout {

    private static final int MSG_MOVE = 1;
    private ImageView progressView;
    private ImageView backgroundView;
    private ParallelogramDrawable progressDrawable;
    private ViewGroup.MarginLayoutParams progressLayoutParams;
    private int currentProgress;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Steps the width down by 2. The next step is queued while the width is still
                // above the target, so going from 300 to 150 takes about 75 messages.
                int height = msg.arg1 - 2;
                int end = msg.arg2;
                if (progressLayoutParams.width > end) {
                    handler.sendMessageDelayed(Message.obtain(handler, 0, height, end), 1);
                }
                progressLayoutParams.width = height;
                // The drawable's width is kept in step with the layout width.
                progressDrawable.setWidth(progressLayoutParams.width);

            } else if (msg.what == 1) {
                // Steps the left margin up by 2 and keeps going while it is still below the
                // target.
                int left = msg.arg1 + 2;
                int width = msg.arg2;
                if (progressLayoutParams.leftMargin < width) {
                    handler.sendMessageDelayed(Message.obtain(handler, 1, left, width), 1);
                }
                progressLayoutParams.leftMargin = left;
            }

            // Reapplying the params triggers a relayout for the new width or margin.
            progressView.setLayoutParams(progressLayoutParams);
        }
    };

    public BloodView(Context context) {
        super(context);
        initView(context);
    }

    public BloodView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_blood, this);
        backgroundView = (ImageView) view.findViewById(R.id.bgImageView);
        progressView = (ImageView) view.findViewById(R.id.progressImageView);
    }

    public void setBgDrawable(Drawable drawable) {
        backgroundView.setImageDrawable(drawable);
    }


    public void setProgressDrawable(Drawable drawable) {
        progressView.setImageDrawable(drawable);
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    /**
     * 掉血动画
     * @param progress 掉血之后剩下的血
     * @param total 总血
     * @param isMy 是否是自己
     */
    public void setProgress(int progress,int total,boolean isMy) {
        // Returns early when the remaining value has not changed, so repeating a call starts no
        // new animation.
        if (progress == currentProgress) return;
        currentProgress = progress;
        int viewWidth = getWidth();
        // For example, progress 60 of total 100 on a 300-pixel view gives a target width of 180.
        int targetWidth = (int)(progress*1.0f/total*viewWidth);

        if(progressLayoutParams == null){
            progressLayoutParams = (ViewGroup.MarginLayoutParams) progressView.getLayoutParams();
            // A non-positive width (such as a match or wrap constant) is replaced by the measured
            // view width, giving the shrink a real starting pixel value.
            if (progressLayoutParams.width <= 0) {
                progressLayoutParams.width = viewWidth;
            }
        }

        if(progressDrawable == null){
            progressDrawable = (ParallelogramDrawable) progressView.getDrawable();
        }

        if(isMy){
            // The player's own bar shrinks from the current width toward the target, e.g. 300 down
            // to 180.
            handler.sendMessageDelayed(Message.obtain(handler, 0,
                    progressLayoutParams.width, targetWidth), 1);
        }else{
            // The opponent's bar slides by raising the left margin to the view width minus the
            // target, e.g. 300 - 180 = 120.
            handler.sendMessageDelayed(Message.obtain(handler, 1,
                    progressLayoutParams.leftMargin, viewWidth - targetWidth), 1);
        }

        if(AppLogger.isDebugEnabled()){
            AppLogger.logDebug("bloodView","leftMargin = " +
                    progressLayoutParams.leftMargin + " "+ (viewWidth - targetWidth));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops all pending steps so the animation stops once the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }
}
