// Stand-in for the com.lzy.widget slide views, which no registry serves: the GridView they use as a vertically scrolling page.
package com.lzy.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class VerticalGridView extends GridView {

    public VerticalGridView(Context context) {
        super(context);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
