/*
 * Shows update download progress with a title, a percentage text, a progress bar, an animated
 * status image and one action button. create builds the dialog but does not show it; callers then
 * report values through setProgress. setLocked switches between a cancelable dialog with a visible
 * button and a dialog that cannot be cancelled. show starts the frame animation and dismiss stops
 * it, but dismiss does nothing while the context is null or is a finishing Activity.
 */
package com.zallarix.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.jallenia.douqu.R;

public class DownloadApkDialog extends Dialog {

    private static final String TAG = "DownloadApkDialog";

    private static final int MAX_PROGRESS = 100;

    private TextView titleView,contentView;
    private TextView updateButton;
    private ProgressBar progressBar;
    private AnimationDrawable downloadAnimation;
    private Context context;
    private boolean locked;
    /**
     * Divisor for the percentage in setProgress. setMaxProgress keeps it equal to the bar's max,
     * and it must stay nonzero.
     */
    private int maxProgress = MAX_PROGRESS;
    private int progress;

    //下载与安装
    public DownloadApkDialog(Context context)
    {
        super(context, R.style.update_dialog_tips_style);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    public static DownloadApkDialog create(Context context,
                                           CharSequence title,
                                           CharSequence updateText,
                                           View.OnClickListener onUpdateClick,
                                           OnCancelListener onCancelListener)
    {
        // A null context or a finishing AppCompatActivity gives null instead of a dialog. A dialog
        // that is returned has not been shown yet.
        if (context == null) {
            return null;
        }
        if (context instanceof AppCompatActivity) {
            if (((AppCompatActivity)context).isFinishing()) {
                return null;
            }
        }
        DownloadApkDialog dialog = new DownloadApkDialog(context);
        dialog.setTitle(title);
        dialog.setUpdateAction(updateText, onUpdateClick);
        if(onCancelListener != null){
         dialog.setOnCancelListener(onCancelListener);
        }
        return dialog;
    }

    private void initViews()
    {
        final View parent = LayoutInflater.from(context).inflate(R.layout.update_view_dialog_progress, null);
        setContentView(parent);
        ImageView stateDownloadIv = (ImageView) parent.findViewById(R.id.state_download_iv);
        titleView = (TextView)parent.findViewById(R.id.title_tv);
        contentView = (TextView)parent.findViewById(R.id.content_tv);
        progressBar = (ProgressBar)parent.findViewById(R.id.schedule_pb);
        applyProgressStyle(progressBar);

        updateButton = (TextView)parent.findViewById(R.id.update_change_btn);
        applyButtonStyle(updateButton);

        //加载drawable动画
        downloadAnimation = (AnimationDrawable) stateDownloadIv.getDrawable();

        // Sets both the field and the bar to 100, so the percentage equals the raw progress until
        // a caller changes the max.
        setMaxProgress(MAX_PROGRESS);
        setIndeterminate(false);
        final Window dialogWindow = getWindow();
        if(dialogWindow != null){
            dialogWindow.setBackgroundDrawable(new ColorDrawable());
            dialogWindow.getDecorView().setPadding(ScreenUtil.dpToPx(25.0F), 0, ScreenUtil.dpToPx(25.0F), 0);
            final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    private void applyButtonStyle(TextView btn) {
        int defTextColor = ContextCompat.getColor(getContext(), R.color.cl_33);
        int lightTextColor = ConfigManager.getInstance().getThemeLightColor();
        ViewTintStyles.setTextColorStates(btn, defTextColor, lightTextColor);
    }

    private void applyProgressStyle(ProgressBar progressBar) {
        // Fixed green fill on a transparent track. The third color is the same green passed
        // through ViewTintStyles.scaleColor with factor 1.6.
        int progressColor = Color.parseColor("#09bb07");
        ViewTintStyles.setProgressBarColors(progressBar, Color.TRANSPARENT
                , progressColor, ViewTintStyles.scaleColor(progressColor, 1.6f));
    }

    @Override
    public void setTitle(CharSequence title)
    {
        titleView.setText(title);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        progressBar.setProgress(progress);

        // Integer math truncates: with progress 37 and max 200, 37*100 is 3700, and 3700/200 gives
        // 18, shown as "18%". The text is not clamped, so progress above the max shows more than
        // 100 percent.
        int p = (progress * 100 / maxProgress);
        String contentText= p + "%";
        contentView.setText(contentText);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        progressBar.setMax(maxProgress);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    /**
     * Locking hides the button with INVISIBLE, which keeps its space in the layout, and blocks
     * both back-key and outside-touch cancelling. Unlocking restores all three.
     */
    public void setLocked(boolean locked)
    {
        this.locked = locked;
        if (locked) {
            updateButton.setVisibility(View.INVISIBLE);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else {
            updateButton.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setUpdateAction(CharSequence text, View.OnClickListener callback)
    {
        updateButton.setText(text);
        updateButton.setOnClickListener(v -> onUpdateClicked(callback,v));
    }


    private void onUpdateClicked(View.OnClickListener callback,View view)
    {
        try {
            // Dismiss comes before the callback. If dismiss returns early for a finishing
            // Activity, the callback still runs. Any throwable is logged under TAG.
            dismiss();
            if (callback != null) {
                callback.onClick(view);
            }
        } catch (Throwable e) {
            AppLogger.logWarnTrace(TAG, e);
        }
    }


    @Override
    public void show()
    {
        // The animation starts only if it is not already running, so repeated show calls do not
        // restart it.
        if(downloadAnimation != null && ! downloadAnimation.isRunning()) {
            downloadAnimation.start();
        }
        super.show();
    }


    @Override
    public void dismiss()
    {
        // A null context or a finishing Activity leaves both the dialog and its animation
        // untouched.
        if (context != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
        } else {
            return;
        }
        if(downloadAnimation != null && downloadAnimation.isRunning())
        {
            downloadAnimation.stop();
        }
        super.dismiss();
    }
}
