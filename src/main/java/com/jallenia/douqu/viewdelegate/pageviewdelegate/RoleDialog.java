/*
 * Shows the role avatar-and-name form as a titleless bottom dialog, using the same layout
 * CreateRoleView inflates and styling its avatar border and save button the same way. The
 * constructor builds the window and the views, so the listener setters and loadAvatar work right
 * after construction. Callers supply the avatar and save click handlers. Showing the dialog opens
 * the keyboard on the name input, and dismissing it hides the keyboard after a short delay when it
 * is shown.
 */
package com.jallenia.douqu.viewdelegate.pageviewdelegate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.file.FileUtil;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.HeadImageView;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;

public class RoleDialog extends Dialog {
    private View contentView;

    private EditText nameInput;
    private TextView saveButton;
    private HeadImageView avatarView;

    public RoleDialog(Context context) {
        super(context);
        // The title feature must be requested before initWindow sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initWindow();
    }

    public void setAvatarClickListener(View.OnClickListener onClickListener) {
        avatarView.setOnClickListener(onClickListener);
    }


    public void setSaveClickListener(View.OnClickListener onClickListener) {
        saveButton.setOnClickListener(onClickListener);
    }


    private void initWindow() {
        configureWindow();
        setCanceledOnTouchOutside(true);
        contentView = View.inflate(getContext(), R.layout.dialog_view_add_role, null);
        initViews();
        setContentView(contentView);
        Window dialogWin = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (dialogWin != null) {
            layoutParams = dialogWin.getAttributes();
            // These attributes replace the width set in configureWindow, so the dialog spans the
            // full width and sizes its height to its content.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWin.setWindowAnimations(R.style.animation_dialog_style);
            // A ColorDrawable with no color is transparent, so only the inflated layout's own
            // background shows.
            dialogWin.setBackgroundDrawable(new ColorDrawable());
            dialogWin.setAttributes(layoutParams);
        }

    }

    private void initViews() {
        avatarView = contentView.findViewById(R.id.imageView);
        saveButton = contentView.findViewById(R.id.saveTextView);
        nameInput = contentView.findViewById(R.id.editText);

        avatarView.setBorderWidth(ScreenUtil.dpToPx(1.0F));
        avatarView.setBorderColor(ContextCompat.getColor(getContext(), R.color.cl_99));
        ViewUtil.setRoundedBackground(saveButton, R.color.main_gradient_start_color
                , R.color.main_gradient_end_color, ScreenUtil.dpToPx(4.0F));
    }

    private void configureWindow() {
        Window dialogWin = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (dialogWin != null) {
            layoutParams = dialogWin.getAttributes();
            // Width is the shorter screen side, anchored to the bottom.
            layoutParams.width = ScreenUtil.getMinScreenSide();
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWin.setAttributes(layoutParams);
        }
    }

    public void loadAvatar(String imgUrl) {
        PicUrl picUrl = PicUrl.newPicUrl(imgUrl);
        // The current width drives both the requested size and the display size; a local file path
        // is used as-is, otherwise a sized header URL is used.
        int avatarLen = avatarView.getWidth();
        String sizedUrl = FileUtil.fileExistsAt(picUrl.getUrl()) ?
                picUrl.getUrl() : picUrl.getUrlBySize(avatarLen, ImageUrlBuilder.PicType.HEADER);
        ImageUrlBuilder.display(avatarView, picUrl, sizedUrl, R.drawable.icon_default_avatar_110, avatarLen, avatarLen);
    }

    @Override
    public void show() {
        super.show();
        // Opens the keyboard on the name field each time the dialog is shown, after the window is
        // displayed.
        InputMethodUtils.showKeyboardDelayed(nameInput);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (InputMethodUtils.isKeyboardShown()) {
            // Hiding is posted on the name field 60 ms after dismissal, and only when the keyboard
            // is reported as shown.
            nameInput.postDelayed(() -> hideKeyboard(), 60);
        }
    }

    private void hideKeyboard() {
        InputMethodUtils.hideKeyboard(nameInput);
    }
}
