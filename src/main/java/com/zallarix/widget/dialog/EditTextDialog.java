/*
 * Asks the user for text, with a title, an optional message and confirm and cancel buttons. The
 * nested Builder creates the dialog at once and writes straight into its private fields. build
 * then copies those fields onto the views and wires the buttons, so nothing set through the
 * Builder's text setters reaches the screen before build. The static create methods fill a Builder
 * with set button labels and make the dialog cancelable. Callers read the typed value through
 * getEditText.
 */
package com.zallarix.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.jallenia.douqu.R;

public class EditTextDialog extends Dialog {

    /**
     * Plain text input, used when the Builder is given no input type. The static factories always
     * pass their own value.
     */
    private static final int DEFAULT_INPUT_TYPE = InputType.TYPE_CLASS_TEXT;
    private TextView cancelButton;
    private TextView titleView;
    private TextView messageView;
    private EditText editText;
    private TextView confirmButton;
    private CharSequence title;
    private CharSequence message;
    private CharSequence hint;
    private CharSequence defaultText;
    private CharSequence confirmText;
    private DialogInterface.OnClickListener confirmListener;
    private CharSequence cancelText;
    private DialogInterface.OnClickListener cancelListener;
    private int inputType = DEFAULT_INPUT_TYPE;

    /**
     * Used for inflating the layout and for the finishing check in dismiss.
     */
    private Context context;
    public EditTextDialog(Context context)
    {
        super(context, R.style.common_dialog);
        this.context = context;
        initViews();
    }

    /***
     * use {@link Builder}
     */
    public static EditTextDialog create(Context context,
                                        CharSequence title,
                                        CharSequence message,
                                        CharSequence hint,
                                        int inputType,
                                        CharSequence defaultText,
                                        DialogInterface.OnClickListener confirmListener)
    {
        // Passes a null cancel listener, so the cancel button only dismisses the dialog.
        return createWithCancel(  context,
                 title,
                 message,
                 hint,
                 inputType,
                 defaultText,
                 confirmListener,
                 null);
    }

    /***
     * use {@link Builder}
     */
    public static EditTextDialog createWithCancel(Context context,
                                        CharSequence title,
                                        CharSequence message,
                                        CharSequence hint,
                                        int inputType,
                                        CharSequence defaultText,
                                        DialogInterface.OnClickListener confirmListener,
                                        DialogInterface.OnClickListener cancelListener)
    {
        // The confirm label is a fixed literal, while the cancel label comes from the string
        // resources.
        return createWithButtons(context, title, message, hint, inputType, defaultText, "确认",
                confirmListener, ResourceUtil.getString(R.string.cancel), cancelListener);
    }

    /***
     * use {@link Builder}
     *
     *
     * @param context context
     * @param title    弹框的标题
     * @param message   弹框内容
     * @param hint    编辑框的提示
     * @param inputType  输入的类型
     * @param defaultText  编辑框内容
     * @param confirmText   确认按钮文字
     * @param confirmListener   确认
     * @param cancelText       取消文字
     * @param cancelListener    取消
     * @return 创建弹框的dialog
     */
    public static EditTextDialog createWithButtons(
                                        Context context, CharSequence title, CharSequence message,
                                        CharSequence hint, int inputType, CharSequence defaultText,
                                        CharSequence confirmText, DialogInterface.OnClickListener confirmListener,
                                        CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {

        Builder builder = new Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setInputOptions(defaultText, hint, inputType)
                .setConfirmButton(confirmText, confirmListener)
                .setCancelButton(cancelText, cancelListener);
        // Dialogs from the factories can always be cancelled with the back key or by touching
        // outside.
        EditTextDialog dialog = builder.setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();
        return dialog;
    }

    private void initViews() {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_with_edit_text, null);
        setContentView(parent);
        titleView = (TextView) parent.findViewById(R.id.title_tv);
        messageView = (TextView) parent.findViewById(R.id.message_tv);
        editText = (EditText) parent.findViewById(R.id.edit_text);

        View line = parent.findViewById(R.id.line_horizontal);
        confirmButton = (TextView) parent.findViewById(R.id.confirm_btn);
        cancelButton = (TextView) parent.findViewById(R.id.cancel_btn);

        // Theme colors are read once, here. The divider line is painted in the theme color, and
        // both buttons get the theme color and its light variant.
        int textColor = ConfigManager.getInstance().getThemeColor();//获得设置颜色
        int lightTextColor = ConfigManager.getInstance().getThemeLightColor();//获得设置变亮颜色
        line.setBackgroundColor(textColor);
        ViewTintStyles.setTextColorStates(confirmButton, textColor, lightTextColor);
        ViewTintStyles.setTextColorStates(cancelButton, textColor, lightTextColor);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable());
            // 25 dp of decor padding on each side, with a full-width layout, keeps the dialog
            // inset from the screen edges.
            dialogWindow.getDecorView().setPadding(ScreenUtil.dpToPx(25.0F), 0, ScreenUtil.dpToPx(25.0F), 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void setTitle(CharSequence title)
    {
        titleView.setText(title);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Skips dismissing while the context is null or is a finishing Activity. The Builder's button
     * handlers call their listener before they reach this check.
     */
    @Override
    public void dismiss() {
        if (context != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
        } else {
            return;
        }
        super.dismiss();
    }

    public static class Builder {

        /**
         * The single dialog this Builder configures. Every setter changes it, and build returns
         * this same instance, so calling build again reapplies the fields to it rather than making
         * a new dialog.
         */
        private EditTextDialog dialog;

        public Builder(Context context) {
            dialog = new EditTextDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setHint(CharSequence hint) {
            dialog.hint = hint;
            return this;
        }

        public Builder setInputType(int inputType) {
            dialog.inputType = inputType;
            return this;
        }

        public Builder setDefaultText(CharSequence defaultText) {
            dialog.defaultText = defaultText;
            return this;
        }

        public Builder setConfirmButton(CharSequence text,
                                        DialogInterface.OnClickListener listener) {
            dialog.confirmText = text;
            dialog.confirmListener = listener;
            return this;
        }

        public Builder setCancelButton(CharSequence text,
                                       DialogInterface.OnClickListener listener) {
            dialog.cancelText = text;
            dialog.cancelListener = listener;
            return this;
        }

        /**
         * Chains the three input setters. A null or empty default text or hint is later skipped by
         * build rather than cleared.
         */
        public Builder setInputOptions(CharSequence defaultText,
                                       CharSequence hint,
                                       int inputType) {
            return setDefaultText(defaultText).setHint(hint)
                    .setInputType(inputType);
        }


        /**
         * Applied to the dialog at once, unlike the text setters, which wait for build.
         */
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelOnBackgroundClick) {
            dialog.setCanceledOnTouchOutside(cancelOnBackgroundClick);
            return this;
        }

        public EditTextDialog build() {
            // The title is set even when null, which shows empty text rather than hiding the view.
            // Only the message is hidden when it is null or empty.
            dialog.titleView.setText(dialog.title);
            if (TextUtils.isEmpty(dialog.message)) {
                dialog.messageView.setVisibility(View.GONE);
            } else {
                dialog.messageView.setVisibility(View.VISIBLE);
                dialog.messageView.setText(dialog.message);
            }

            if (!TextUtils.isEmpty(dialog.hint)) {
                dialog.editText.setHint(dialog.hint);
            }
            dialog.editText.setInputType(dialog.inputType);
            if (!TextUtils.isEmpty(dialog.defaultText)) {
                dialog.editText.setText(dialog.defaultText);
                // Moving the selection to the text length puts the cursor after the default text,
                // so typing appends to it; "abc" gives position 3.
                dialog.editText.setSelection(dialog.editText.length());
            }



            // Both buttons are wired even when their label is null. A null label still gives a
            // clickable button with empty text.
            dialog.cancelButton.setText(dialog.cancelText);
            dialog.cancelButton.setOnClickListener(v -> onCancelClicked(v));
            dialog.confirmButton.setText(dialog.confirmText);
            dialog.confirmButton.setOnClickListener(v -> onConfirmClicked(v));

            return dialog;
        }

        private void onCancelClicked(View view)
        {
            // The listener runs before dismiss and receives this dialog with BUTTON_NEGATIVE. If
            // the listener throws, the dismiss after it is skipped.
            if (dialog.cancelListener != null) {
                dialog.cancelListener.onClick(dialog, BUTTON_NEGATIVE);
            }
            dialog.dismiss();
        }

        private void onConfirmClicked(View view)
        {
            // The confirm listener runs with BUTTON_POSITIVE before dismiss, so it can still read
            // getEditText while the dialog is on screen.
            if (dialog.confirmListener != null) {
                dialog.confirmListener.onClick(dialog, BUTTON_POSITIVE);
            }
            dialog.dismiss();
        }

    }
}
