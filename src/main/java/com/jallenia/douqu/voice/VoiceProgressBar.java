/*
 * A playback bar made of a time label, a play-status icon group, a loading spinner, a
 * VoiceWaveView and a max-time label, inflated and bound with ButterKnife when it is built.
 * Callers push progress and elapsed seconds through setProgressAndTime, which forwards progress to
 * the wave view and rewrites the time label. showPlayStatusImage and setTimeText switch between
 * the icon group and the time label. updateProgressWidth sizes the wave view after layout from the
 * screen's short side minus the labels and margins.
 */
package com.jallenia.douqu.voice;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

import java.util.Locale;

/**
 * 声音进度条
 *
 */

public class VoiceProgressBar extends LinearLayout {

    /**
     * ButterKnife fills these fields from the inflated layout in initView.
     * VoiceProgressBar_ViewBinding shows the lookups, and its unbind sets the fields back to null.
     */
    @BindView(R.id.timeTextView)
    protected TextView mTimeTextView;
    @BindView(R.id.playStatusImageView)
    protected ImageView mPlayStatusImageView;
    @BindView(R.id.progressView)
    protected VoiceWaveView mProgressView;
    /**最长长度显示*/
    @BindView(R.id.maxTimeTextView)
    protected TextView mMaxTimeTextView;
    @BindView(R.id.leftView)
    protected View mLeftView;
    @BindView(R.id.loadingProgressBar)
    protected ProgressBar mLoadProgressBar;

    public VoiceProgressBar(Context context) {
        this(context, null);
    }

    public VoiceProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_voice_progress_bar, this);
        // View.inflate with this as root returns this, so the binding fills this object's fields.
        // Every other method depends on that binding.
        ButterKnife.bind(view);
    }

    /**设置最长长度显示*/
    public void setMaxTimeText(String maxTimeText){
        mMaxTimeTextView.setText(maxTimeText);
    }

    /***
     * 设置最长时长显示的文本颜色
     */
    public void setMaxTimeTextColor(@ColorInt int textColor){
        mMaxTimeTextView.setTextColor(textColor);
    }

    /**
     * 更新wave view进度条的宽度
     */
    public void updateProgressWidth(){
        final ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mProgressView.getLayoutParams();
        // The width is applied in a posted runnable rather than right away, so it reads the
        // labels' widths after layout. Before the first layout, getWidth returns 0.
        mProgressView.post(()->{
            applyProgressWidth(layoutParams);
        });
    }

    private void applyProgressWidth(ViewGroup.MarginLayoutParams layoutParams) {
        ViewGroup.MarginLayoutParams myLayoutParams = (MarginLayoutParams) getLayoutParams();
        // The short screen side is treated as the space available. Example: side 1080, labels 120
        // and 140, this bar's margins 30 and 30, wave right margin 20 gives 1080-120-140-30-30-20
        // = 740 px.
        layoutParams.width = ScreenUtil.getMinScreenSide() - mTimeTextView.getWidth() -
                mMaxTimeTextView.getWidth() - myLayoutParams.leftMargin - myLayoutParams.rightMargin
                -layoutParams.rightMargin;
        mProgressView.setLayoutParams(layoutParams);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("voice","time with = " +mTimeTextView.getWidth()+" "+mMaxTimeTextView.getWidth()+" width = "+layoutParams.width);
        }
    }

    public void setProgressAndTime(int progress,int time){
        setProgress(progress);
        // The time is written only when the label already holds text. While the label is empty,
        // only the progress changes and the label's visibility is left as it was.
        if(!TextUtils.isEmpty(mTimeTextView.getText())){
            mTimeTextView.setVisibility(View.VISIBLE);
            mLeftView.setVisibility(View.GONE);
            // Shows seconds as 0:0N below 10 and 0:N otherwise, so 7 gives 0:07 and 42 gives 0:42.
            // The minutes part is always 0, so 75 shows as 0:75.
            if(time < 10){
                mTimeTextView.setText(String.format(Locale.getDefault(),"0:0%d",time));
            }else{
                mTimeTextView.setText(String.format(Locale.getDefault(),"0:%d",time));
            }
        }
    }

    public void setProgress(int progress){
        mProgressView.setProgress(progress);
    }

    /**
     * Returns the wave view's current width, which is 0 until it has been laid out.
     */
    public int getNormalImageViewWidth(){
        return mProgressView.getWidth() ;
    }


    /**
     * The icon group and the time label are shown one at a time. This call shows the group and
     * hides the time, while setTimeText does the reverse.
     */
    public void showPlayStatusImage(int res){
        mLeftView.setVisibility(View.VISIBLE);
        mTimeTextView.setVisibility(View.GONE);
        mPlayStatusImageView.setImageResource(res);
    }

    public void setPlayStatusImageViewListener(OnClickListener clickListener){
        mPlayStatusImageView.setOnClickListener(clickListener);
    }

    public void setTimeText(String timeText){
        mLeftView.setVisibility(View.GONE);
        mTimeTextView.setVisibility(View.VISIBLE);
        mTimeTextView.setText(timeText);
    }

    public void setMaxProgress(int maxProgress){
        mProgressView.setMaxProgress(maxProgress);
    }

    /**
     * Takes a View visibility constant such as View.GONE, not a boolean. The null check lets this
     * run after unbind has cleared the field.
     */
    public void setLoadingProgressBarVisible(int visible){
        if(mLoadProgressBar != null){
            mLoadProgressBar.setVisibility(visible);
        }
    }

    public void setPlayImageViewVisible(int visible){
        if(mPlayStatusImageView != null){
            mPlayStatusImageView.setVisibility(visible);
        }
    }

    /**
     * Passes a color resource id to the wave view, which redraws only when the id differs from its
     * current one.
     */
    public void setBgLineColor(int oriBgLineColorRes) {
        mProgressView.setBgLineColor(oriBgLineColorRes);
    }
}
