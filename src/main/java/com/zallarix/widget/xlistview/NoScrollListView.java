/*
 * A ListView with the shared divider and press selector that measures itself tall enough for all
 * its rows, so it does not scroll on its own.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
        applyListStyle(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyListStyle(context);
    }

    private void applyListStyle(Context context) {
        setDivider(ContextCompat.getDrawable(context, R.drawable.divider_line));
        setDividerHeight(ScreenUtil.dpToPx(0.5f));
        setSelector(R.drawable.session_item_press_bg);
        setFooterDividersEnabled(false);
        setHeaderDividersEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The huge AT_MOST size still fits within the spec's size bits, and it lets the list
        // report the full height its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
