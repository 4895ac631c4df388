/*
 * A magic bar whose progress is the fill width in pixels. The background and the gradient fill are
 * drawables sized to the shorter screen side and 16dp high. Beside the bar a number shows how many
 * tenths of the screen side are filled. setProgress and updateProgress do the same thing, so
 * either one updates the number, the stored progress and the fill width together.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

public class MagicView extends FrameLayout {


    private ImageView bgImageView;
    private ImageView magicImageView;
    private TimelineDrawable progressDrawable;
    private int progress;
    private TextView magicValueTextView;

    private int max;
    private ViewGroup.LayoutParams layoutParams;

    public MagicView(@NonNull Context context) {
        super(context);

        initView(context);
    }

    public MagicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * The fill's layout params are kept once here and changed on every update, so the fill's width
     * is always the last progress.
     */
    private void initView(Context context) {
        View root = View.inflate(context, R.layout.view_magic, this);

        bgImageView = (ImageView) root.findViewById(R.id.magicBgImageView);
        magicImageView = (ImageView) root.findViewById(R.id.magicImageView);
        magicValueTextView = (TextView) findViewById(R.id.magicValueTextView);
        layoutParams = magicImageView.getLayoutParams();
        TimelineDrawable gradientProgressDrawable = new TimelineDrawable(context);
        bgImageView.setImageDrawable(gradientProgressDrawable);

        progressDrawable = new TimelineDrawable(context);
        progressDrawable.setColors(context, R.color.main_gradient_start_color, R.color.main_gradient_end_color, ScreenUtil.getMinScreenSide(), ScreenUtil.dpToPx(16.0F), false);
        magicImageView.setImageDrawable(progressDrawable);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Same effect as updateProgress: the value is a pixel width, not a percentage.
     */
    public void setProgress(int progress) {

        updateProgress(progress);
    }

    /**
     * The displayed value counts whole tenths of the shorter screen side, in integer division. For
     * a 1080 side, ruleRate is 108, so a width of 216 shows 2 and a width of 300 shows 2 as well.
     * The same width is stored as progress and applied to the fill's layout width and to its
     * drawable.
     */
    public void updateProgress(int width) {
        int ruleRate = ScreenUtil.getMinScreenSide() / 10;
        int magicValue = width / ruleRate;
        magicValueTextView.setText(String.valueOf(magicValue));
        this.progress = width;
        layoutParams.width = width;
        progressDrawable.setWidth(layoutParams.width);
        magicImageView.setLayoutParams(layoutParams);
    }

    public void setMax(int max) {
        this.max = max;
    }
}
