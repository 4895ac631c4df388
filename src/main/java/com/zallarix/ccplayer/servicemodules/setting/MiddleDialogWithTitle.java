/*
 * Shows the centred item menu of MiddleDialog with a header holding a title and a description
 * above the items. setContent hands the items to the superclass, builds the header once and reuses
 * it on later calls, fills in or hides its two texts, then moves the header to index 0 of
 * contentLayout. applyItemBackground gives the items backgrounds that fit below the header's
 * rounded top.
 */
package com.zallarix.ccplayer.servicemodules.setting;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.MiddleDialog;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

/**
 * The centred menu dialog with a title and a description above the items.
 */
public class MiddleDialogWithTitle extends MiddleDialog {

    /**
     * Built on the first setContent call and kept for the dialog's lifetime; titleView and
     * descView are created with it and stay null until then.
     */
    private LinearLayout headerView;
    private TextView titleView;
    private TextView descView;

    public MiddleDialogWithTitle(Context context) {
        super(context);
    }

    public void setContent(String title, String desc, String[] items) {
        setItems(items);
        // createHeaderView also assigns titleView and descView, so this check must come before
        // they are used.
        if (headerView == null) {
            headerView = createHeaderView();
        }
        titleView.setText(title);
        // A null or empty title is hidden with GONE so it leaves no blank gap; the description is
        // handled the same way.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        // Rebuilding the items clears the layout, so the header is put back on top every time.
        if (headerView.getParent() != null) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        contentLayout.addView(headerView, 0);
    }

    private LinearLayout createHeaderView() {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        header.setBackgroundResource(R.drawable.bg_quick_action_up);
        int padding = ScreenUtil.dpToPx(15);
        header.setPadding(padding, padding, padding, padding);
        int textColor = ContextCompat.getColor(getContext(), R.color.midledialog_text_color);

        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(17));
        header.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        descView = new TextView(getContext());
        descView.setGravity(Gravity.CENTER);
        descView.setTextColor(textColor);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(14));
        descView.setPadding(0, ScreenUtil.dpToPx(8), 0, 0);
        header.addView(descView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return header;
    }

    /**
     * The header takes the rounded top, so the first item is a middle row.
     */
    @Override
    protected void applyItemBackground(int index, LinearLayout item) {
        // With three items, indexes 0 and 1 get the middle background and index 2 the rounded
        // bottom; a single item gets the bottom one, since 0 equals size minus one.
        if (index == items.size() - 1) {
            item.setBackgroundResource(R.drawable.bg_quick_action_down);
        } else {
            item.setBackgroundResource(R.drawable.bg_quick_action_middle);
        }
    }
}
