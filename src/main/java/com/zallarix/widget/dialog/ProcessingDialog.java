/*
 * Shows a small progress dialog with an optional tip message, using one of two layouts chosen in
 * setupLayout. The static helpers build, fill and show the dialog in one step, and return null
 * when the host activity is finishing. The three-argument constructor chooses between the
 * transparent style and the default dialog theme.
 */
package com.zallarix.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

public class ProcessingDialog extends Dialog{

    private Context context;

    private TextView tipsText;


    /**
     * Always uses the transparent style, the same as the three-argument constructor with
     * transparent set to true.
     */
    public ProcessingDialog(Context context, int layoutResID)
    {

        super(context, R.style.dialog_transpatent);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupLayout(layoutResID);

    }

    public ProcessingDialog(Context context, int layoutResID, boolean transparent)
    {

        // A theme id of 0 makes Dialog use the context's default dialog theme.
        super(context, transparent ? R.style.dialog_transpatent : 0);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupLayout(layoutResID);
    }

    public static Dialog showProcessing(int layoutResID, Context context, String message) {
        return showProcessingWithStyle(layoutResID, context, message, true);
    }

    public static Dialog showProcessingWithStyle(int layoutResID, Context context, String message, boolean transparent)
    {

        if (context instanceof AppCompatActivity) {

            if (((AppCompatActivity)context).isFinishing()) {

                return null;

            }

        }

        ProcessingDialog dialog = new ProcessingDialog(context, layoutResID, transparent);

        dialog.setMessage(message);

        dialog.show();

        return dialog;
    }

    private void setupLayout(int layoutResID)
    {

        View parent = null;

        // layoutResID only acts as a switch and is never inflated itself: 0 selects
        // dialog_circle_progress, and any other value selects dialog_circle_progress2.
        if (layoutResID == 0) {

            parent = View.inflate(context, R.layout.dialog_circle_progress, null);

        }  else {

            parent = View.inflate(context, R.layout.dialog_circle_progress2, null);

        }

        setContentView(parent);

        Window myWindow = this.getWindow();

        WindowManager.LayoutParams params = null;

        if(myWindow != null){

            myWindow.setBackgroundDrawable(new ColorDrawable());

            WindowManager.LayoutParams windowParams = myWindow.getAttributes();

            params = windowParams;

            myWindow.setAttributes(windowParams);

        }

        tipsText = (TextView) parent.findViewById(R.id.tips_text);

        if (layoutResID == 0) {

            // The inflated root must have a background drawable. Alpha 160 out of 255 leaves it
            // partly see-through. Only outside touches are disabled on this path, so the back key
            // still cancels by default.
            parent.getBackground().setAlpha(160);

            this.setCanceledOnTouchOutside(false);


        } else {


            this.setCanceledOnTouchOutside(false);

            // The back key cancels and outside touches do not, while the key listener swallows the
            // search key.
            this.setCancelable(true);

            this.setOnKeyListener((dialog, keyCode, event) -> isSearchKey( dialog, keyCode, event));


            if (params!=null && myWindow != null) {

                // The second layout gets a fixed 150 by 120 dp window, centered on the screen.
                params.width = ScreenUtil.dpToPx(150.0F);

                params.height = ScreenUtil.dpToPx(120.0F);

                params.gravity = Gravity.CENTER;

                myWindow.setBackgroundDrawable(new ColorDrawable());

                myWindow.setAttributes(params);

            }

        }

    }



    public void setMessage(String message)
    {
        // Null hides the tip text. Each non-null call applies the tip color again.
        if (message != null)
        {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setTextColor(ContextCompat.getColor(context, R.color.dialog_tips_color));
            tipsText.setText(message);

        } else {

            tipsText.setVisibility(View.GONE);

        }
    }


    private static boolean isSearchKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {

        // Returning true consumes the search key. Every other key returns false and goes to the
        // dialog's default handling, where back cancels.
        if (keyCode==KeyEvent.KEYCODE_SEARCH) {

            return true;
        }

        return false;
    }
}
