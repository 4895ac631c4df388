/*
 * Changes a TextView's movement method while keeping its long-clickable flag, which is read before
 * setMovementMethod and restored after it.
 */
package com.zallarix.util;

import android.text.method.MovementMethod;
import android.widget.TextView;

/**
 * TextView修改MovementMethod时保留已经设置好的长按可点击状态
 */
public class TextViewUtils {

    public static void setMovementMethodKeepLongClickable(TextView textView, MovementMethod method) {
        boolean isLongClickable = textView.isLongClickable();
        textView.setMovementMethod(method);
        textView.setLongClickable(isLongClickable);
    }
}
