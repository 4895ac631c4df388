// Stand-in for the com.lzy.widget slide views, which no registry serves: a VerticalSlide holding a single page.
package com.lzy.widget;

import android.content.Context;
import android.util.AttributeSet;

public class OneViewVerticalSlide extends VerticalSlide {

    public OneViewVerticalSlide(Context context) {
        super(context);
    }

    public OneViewVerticalSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
