/*
 * Shows a prompt dialog with an optional title, an optional message and up to two text buttons,
 * all from one inflated layout. The constructor inflates and styles the views once. setData then
 * fills them, hides each part whose text is null and rebinds both buttons, so one instance can be
 * refilled and shown again through updateAndShow. A button click dismisses the dialog and then
 * runs the caller's listener.
 */
package com.zallarix.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.jallenia.douqu.R;

public class CommonDialog extends Dialog {

    private TextView titleView;
    private TextView contentText;

    private  Context context;
    private TextView leftButton;
    private TextView rightButton;



    /**
     * When true, onBackPressed returns without calling the base handler, so the back key neither
     * cancels nor dismisses the dialog. Touches outside the dialog do not depend on this flag.
     */
    private boolean blockBackPress = false;


    public CommonDialog(Context context)
    {
        super(context, R.style.common_dialog);
        this.context = context;
        // The no-title feature must be requested before initViews calls setContentView, because a
        // window rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }


    public static Dialog createAndShow(Context context,
                                       String title,
                                       String msg,
                                       String leftButtonTxt,
                                       View.OnClickListener listenerLeft,
                                       String rightButtonTxt,
                                       View.OnClickListener listenerRight)
    {
        // Returns null without building anything when the host activity is already finishing, so
        // callers must handle a null result. A context that is not an AppCompatActivity skips this
        // check.
        if (context instanceof AppCompatActivity) {
            if (((AppCompatActivity)context).isFinishing()) {
                return null;
            }
        }
        CommonDialog dialog = new CommonDialog(context);
        dialog.setData(title, msg, leftButtonTxt, rightButtonTxt, listenerLeft, listenerRight);
        dialog.show();
        return dialog;
    }

    public static void updateAndShow(CommonDialog dialog,
                                     String title,
                                     String msg,
                                     String leftButtonTxt,
                                     View.OnClickListener listenerLeft,
                                     String rightButtonTxt,
                                     View.OnClickListener listenerRight)
    {
        // A null dialog is ignored, so callers can pass a field that has not been created yet.
        if(dialog == null)
        {
            return;
        }
        dialog.setData(title, msg, leftButtonTxt, rightButtonTxt, listenerLeft, listenerRight);
        dialog.show();
    }

    public static void updateAndShowWithCancel(CommonDialog dialog,
                                               String title,
                                               String msg,
                                               String leftButtonTxt,
                                               View.OnClickListener listenerLeft,
                                               String rightButtonTxt,
                                               View.OnClickListener listenerRight,
                                               DialogInterface.OnCancelListener cancelListener)
    {
        updateAndShow(dialog ,
                title,
                msg,
                leftButtonTxt,
                listenerLeft,
                rightButtonTxt,
                listenerRight);
        // The cancel listener is attached after show, so it only affects later cancels. This null
        // check matches the early return inside updateAndShow.
        if (dialog != null) {
            dialog.setOnCancelListener(cancelListener);
        }
    }


    private void initViews()
    {
        final View parent = View.inflate(context, R.layout.dialog_round_rectangle_tips, null);
        setContentView(parent);

        titleView = (TextView) parent.findViewById(R.id.title_tv);
        contentText = (TextView) parent.findViewById(R.id.content_tv);//提示内容
        leftButton = (TextView) parent.findViewById(R.id.left_btn);
        rightButton = (TextView) parent.findViewById(R.id.right_btn);

        applyButtonStyle(leftButton);
        applyButtonStyle(rightButton);

        final Window window = getWindow();
        if(window != null)
        {
            window.setBackgroundDrawable(new ColorDrawable());

            // Together with the MATCH_PARENT width below, the 25 dp left and right padding on the
            // decor view keeps the dialog that far from each screen edge.
            window.getDecorView().setPadding(ScreenUtil.dpToPx(25.0F), 0, ScreenUtil.dpToPx(25.0F), 0);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void applyButtonStyle(TextView btn) {
        // Both buttons get the same two colors: the fixed cl_33 color and the theme light color
        // from ConfigManager. Both are read once, when the dialog is built, so a later theme
        // change does not reach an existing dialog.
        int defTextColor = ContextCompat.getColor(getContext(), R.color.cl_33);
        int lightTextColor = ConfigManager.getInstance().getThemeLightColor();
        ViewTintStyles.setTextColorStates(btn, defTextColor, lightTextColor);
    }

    public void setContentGravity(int gravitySDK){
        contentText.setGravity(gravitySDK);
    }

    /**
     * 设置提示内容
     *
     * @param msg
     */
    public void setContentText(String msg)
    {
        contentText.setText(msg);
    }

    public void setTitleText(String msg)
    {
        titleView.setText(msg);
    }


    public void setData(final String title,
                        final String txtContent,
                        final String leftButtonText,
                        final String rightButtonText,
                        final View.OnClickListener leftOnClickListener,
                        final View.OnClickListener rightOnclickListener)
    {
        // All four parts follow the same rule: null hides the view with GONE, while any non-null
        // text, even an empty string, makes it visible.
        if (title != null)
        {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (txtContent != null)
        {
            contentText.setVisibility(View.VISIBLE);
            contentText.setTextColor(ContextCompat.getColor(context, R.color.dialog_tips_color));
            contentText.setText(txtContent);
        } else {
            contentText.setVisibility(View.GONE);
        }

        if (leftButtonText != null)
        {
            leftButton.setText(leftButtonText);
            leftButton.setVisibility(View.VISIBLE);
        }
        else
        {
            leftButton.setVisibility(View.GONE);
        }

        if (rightButtonText != null)
        {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightButtonText);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // Both buttons are rebound on every call, even a hidden one, and the listeners passed here
        // replace earlier ones. With a null listener a click still dismisses the dialog.
        leftButton.setOnClickListener(v -> onLeftClicked(leftOnClickListener,v));
        rightButton.setOnClickListener(v -> onRightClicked(rightOnclickListener,v));
    }




    private void onLeftClicked(View.OnClickListener callback,View view) {
        try {
            // Dismiss runs before the callback. A throwable from either step is caught and is only
            // logged when AppLogger reports that logging is available.
            dismiss();
            if (callback != null) {
                callback.onClick(view);
            }
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }


    /**
     * Same order and error handling as onLeftClicked, for the right button's listener.
     */
    private void onRightClicked(View.OnClickListener callback,View view) {
        try {
            dismiss();
            if (callback != null) {
                callback.onClick(view);
            }
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }
    @Override
    public void onBackPressed() {
        if (blockBackPress) {
            return;
        }
        super.onBackPressed();
    }

    public void setBlockBackPress(boolean blockBackPress) {
        this.blockBackPress = blockBackPress;
    }
}
