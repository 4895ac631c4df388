/*
 * Builds a plain, non-cancellable progress dialog in code, with a title, a horizontal bar and a
 * percent label stacked vertically, and lets the mixing code push progress values into it. The
 * constructor lays out the views and then shows 0%; setProgress is the only way to move the bar
 * and the label, and it keeps the two in step.
 */
package com.jallenia.douqu.square.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog shown while a recording is mixed with its background voice. Progress runs from
 * 0 to MAX_PROGRESS; the dialog cannot be cancelled by the user.
 */
public class AudioMixerDialog extends Dialog {

    public static final int MAX_PROGRESS = 360;

    private final ProgressBar progressBar;
    private final TextView percentView;

    public AudioMixerDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by screen density, so 20 becomes 60 px at density 3.
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xFFFFFFFF);

        TextView titleView = new TextView(activity);
        titleView.setText("正在合成语音…");
        titleView.setTextColor(0xFF333333);
        layout.addView(titleView);

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(MAX_PROGRESS);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams((int) (220 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = (int) (12 * density);
        layout.addView(progressBar, barParams);

        percentView = new TextView(activity);
        percentView.setTextColor(0xFF999999);
        layout.addView(percentView);

        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's white panel visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        setProgress(0);
    }

    /**
     * Values above MAX_PROGRESS show as complete.
     */
    public void setProgress(int progress) {
        // Clamps to 0..MAX_PROGRESS, then uses integer division, so 180 shows 50%, 359 shows 99%,
        // and -5 or 500 show 0% and 100%.
        int value = Math.max(0, Math.min(progress, MAX_PROGRESS));
        progressBar.setProgress(value);
        percentView.setText(value * 100 / MAX_PROGRESS + "%");
    }
}
