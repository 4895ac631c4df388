/*
 * Shows a centered dialog with an animated GIF, a share button and a close icon. The constructor
 * inflates the views and sizes the window. show() creates the GIF drawable on first use and
 * restarts it from its first frame each time, and dismiss() stops it, so the two share the
 * gifDrawable field. A click on either button dismisses the dialog, and the share button first
 * forwards the click to the listener.
 */
package com.jallenia.douqu.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private GifImageView gifImageView;
    private TextView shareTextView;
    private ImageView closeImageView;
    private View contentView;
    /**
     * Read at click time, so it may be set at any point before the user taps share.
     */
    private View.OnClickListener shareClickListener;
    private GifDrawable gifDrawable;

    public void setShareClickListener(View.OnClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public ShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initDialog(context);
    }


    private void initDialog(Context context) {
        // Sets bottom gravity before the content view exists; the attributes applied at the end of
        // initDialog overwrite width and gravity.
        initWindowLayout();

        setCanceledOnTouchOutside(true);

        contentView = View.inflate(context, R.layout.dialog_chat_share, null);

        gifImageView = contentView.findViewById(R.id.gifImageView);
        shareTextView = contentView.findViewById(R.id.shareTextView);
        closeImageView = contentView.findViewById(R.id.closeImageView);

        shareTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);

        ViewUtil.setRoundedBackground(shareTextView,R.color.main_gradient_start_color, R.color.main_gradient_end_color, ScreenUtil.dpToPx(22));

        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Example: on a 1080x1920 screen the window is 864px wide and 1536px high.
            params.width = (int) ((float) ScreenUtil.getMinScreenSide() * 0.8f);
            params.height = (int) ((float) ScreenUtil.getMaxScreenSide() * 0.8f);
            params.gravity = Gravity.CENTER;
            window.setWindowAnimations(R.style.animation_dialog_style);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setAttributes(params);
        }
    }

    private void initWindowLayout() {
        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtil.getMinScreenSide() ;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void show() {
        super.show();
          // The GIF is decoded only once and kept for later shows.
          if (gifDrawable==null){
              gifDrawable = GifDrawable.createFromResource(getContext().getResources(), R.drawable.gif_share);
              gifImageView.setImageDrawable(gifDrawable);
          }
          // Rewinding makes the animation start from its first frame on every show, not where the
          // last dismiss stopped it.
          gifDrawable.seekTo(0);
          gifDrawable.start();
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, that is the close icon, skips the listener and only dismisses.
        if (v.getId() == R.id.shareTextView) {
            if (shareClickListener != null) {
                shareClickListener.onClick(v);
            }
        }
        dismiss();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers a dismiss that happens before the first show.
        if (gifDrawable!=null){
            gifDrawable.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
