package com.zallarix.util.gif2;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Text view that adds a weak reference to itself to a shared synchronized list on construction, so
 * the list does not keep views alive. It clears its text when detached from the window.
 */
public class EmoticonTextView extends AppCompatTextView {

    // weak references to every created instance
    private static final List<WeakReference<EmoticonTextView>> liveInstances = Collections.synchronizedList(
            new ArrayList<>());

    public EmoticonTextView(Context context) {
        super(context);
        liveInstances.add(new WeakReference<>(this));
    }

    public EmoticonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        liveInstances.add(new WeakReference<>(this));
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Replacing the text drops the spanned text and any spans it held.
        setText("");
    }

}
