/*
 * Shows a dialog pinned to the bottom of the screen that lists option rows and reports which one
 * was tapped. The constructor requests a title-less window and calls initWindow, which builds the
 * content view and sizes the window. setOptions then clears the container and inflates one row per
 * entry. Each row stores its entity and position as view tags, and the dialog itself is every
 * row's click listener. onClick reads those tags back, forwards them to the stored listener, and
 * dismisses when dismissOnClick is set. The cancel view only dismisses.
 */
package com.jallenia.douqu.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

import java.util.List;

public class CommonBottomDialog extends Dialog implements View.OnClickListener {

    /**
     * Set once in the constructor; the single-argument constructor passes true.
     */
    private boolean dismissOnClick;
    private OptionClickListener listener;
    private LinearLayout contentLayout;
    private View cancelView;

    public interface OptionClickListener {
        void onClick(int position, OptionsEntity optionsEntity);
    }

    public CommonBottomDialog(Context context) {
        this(context, true);
    }

    public CommonBottomDialog(Context context, boolean dismissOnClick) {
        super(context);
        this.dismissOnClick = dismissOnClick;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initWindow();
    }

    /**
     * 设置内容
     *
     * @param options
     */
    public void setOptions(List<OptionsEntity> options, OptionClickListener listener) {
        // A null or empty list returns early, so the previous rows and listener stay in place.
        if (options == null || options.size() == 0) {
            return;
        }
        // Clearing first means repeated calls replace the rows instead of appending to them.
        contentLayout.removeAllViews();
        this.listener = listener;
        for (int i = 0; i < options.size(); i++) {
            addOptionItem(i, options.get(i));
        }
    }

    private void initWindow() {
        // Runs before the content view exists; the width that finally applies is the MATCH_PARENT
        // set a few lines below.
        updateWindowWidth();
        setCanceledOnTouchOutside(true);
        setContentView(createContentView());
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.animation_dialog_style);
            // A ColorDrawable with no color is fully transparent, so only the inflated layout's
            // own background is visible.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setAttributes(params);
        }
    }

    private View createContentView() {
        @SuppressLint("InflateParams")
        View contentView = View.inflate(getContext(), R.layout.view_dialog_bottom, null);
        cancelView = contentView.findViewById(R.id.cancelTextView);
        contentLayout = contentView.findViewById(R.id.contentView);

        // The cancel view has its own lambda, so the dialog's onClick only ever sees option rows.
        cancelView.setOnClickListener(view -> onCancelClicked(view));

        return contentView;
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void addOptionItem(int position, OptionsEntity option) {

        int layoutId = option.getLayoutId();
        // A layout id of 0 means the entity has no custom layout, so the default row layout is
        // used.
        if (layoutId == 0) layoutId = R.layout.base_bottom_popup_item;
        // Passing contentLayout as parent without attaching lets the inflater resolve layout
        // attributes. The cast requires the row layout's root to be a ViewGroup.
        ViewGroup item = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, contentLayout, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(params);

        // Only the first row (position 0) gets the top-corner selector, so the list's top edge
        // looks rounded.
        item.setBackgroundResource(position == 0 ? R.drawable.selector_white_top_corner : R.drawable.community_item_press_bg);
        item.setTag(option);
        // onClick unboxes this keyed tag and casts the default tag, so rows must carry both.
        item.setTag(R.id.view_tag, position);
        item.setOnClickListener(this);
        TextView titleTv = item.findViewById(R.id.leftTitleTextView);

        if (TextUtils.equals(option.getType(), "cancel")) {
            // The params object was already handed to the row, so these margin changes still apply
            // when it is added. A "cancel" entry is set apart by 10dp above it, and other rows get
            // a 0.5dp gap below.
            params.bottomMargin = 0;
            params.topMargin = ScreenUtil.dpToPx(10);
        } else {
            params.topMargin = 0;
            params.bottomMargin = ScreenUtil.dpToPx(0.5f);
        }

        // Every child lookup is null-checked, so a custom layout may omit any of these views.
        if (titleTv != null) {
            titleTv.setText(option.getTitle());
        }
        TextView tv2 = item.findViewById(R.id.extendedTv);
        if (tv2 != null) {
            // The extended view shows the title as well, not the entity's text.
            tv2.setText(option.getTitle());
        }
        TextView contentTv = item.findViewById(R.id.contentTextView);
        if (contentTv != null) {
            contentTv.setText(option.getText());
        }
        ImageView imageView = item.findViewById(R.id.imageView);
        if (imageView != null) {
            imageView.setImageResource(option.getImageResId());
        }

        contentLayout.addView(item);
    }

    private void updateWindowWidth() {
        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtil.getMinScreenSide();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View view) {
        OptionsEntity optionsEntity = (OptionsEntity) view.getTag();
        int position = (int) view.getTag(R.id.view_tag);
        try {
            // Exceptions from the listener are caught and logged only when logging is available,
            // so the dialog still dismisses after a failing callback.
            if (listener != null) {
                listener.onClick(position, optionsEntity);
            }
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(CommonBottomDialog.class.getSimpleName(), e);
            }
        }

        if (dismissOnClick) dismiss();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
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
