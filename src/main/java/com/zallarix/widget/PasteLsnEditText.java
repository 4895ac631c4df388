/*
 * Reports a paste made from the text context menu to a registered PasteListener, after the
 * framework has already inserted the text. It also lets a caller add one extra InputFilter behind
 * a fixed pass-through filter.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * 带有粘贴监听回调的EditText
 */
public class PasteLsnEditText extends AppCompatEditText {

    public interface PasteListener{
        void onPaste();
    }
    
    public PasteListener pasteListener;

    /**
     * The base filter returns null, which InputFilter treats as accepting the input unchanged.
     */
    private InputFilter[] baseFilters = {((source, start, end, dest, dstart, dend) -> filter(source,
            start, end, dest, dstart, dend))};

    public PasteLsnEditText(Context context) {
        super(context);
    }

    public PasteLsnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteLsnEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Super runs first, so the pasted text is already in the field when onPaste fires; the
        // method then returns true whatever super returned.
        super.onTextContextMenuItem(id);
        /*id==16908322为什么是这个值查看源码或自己尝试*/
        if (id==android.R.id.paste){
            if (pasteListener!=null){
                pasteListener.onPaste();
            }
        }
        return true;
    }

    public void setOnPasteLsn(PasteListener pasteLsn){
        pasteListener = pasteLsn;
    }

    public void addFilter(InputFilter newFilter) {
        // Each call rebuilds from baseFilters, which never grows, so a second addFilter replaces
        // the filter added before it instead of stacking onto it.
        InputFilter[] newFilters = new InputFilter[baseFilters.length + 1];
        System.arraycopy(baseFilters, 0, newFilters, 0, baseFilters.length);
        newFilters[baseFilters.length] = newFilter;
        setFilters(newFilters);
    }

    private static CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }

}
