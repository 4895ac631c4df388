/*
 * A RecyclerView that installs a horizontal LinearLayoutManager in each of its constructors, so
 * callers only need to supply an adapter.
 */
package com.jallenia.douqu.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context) {
        super(context);
        initLayoutManager(context);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager(context);
    }


    private void initLayoutManager(Context context) {
        // false keeps normal item order, with the first item at the start edge.
        LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
    }
}
