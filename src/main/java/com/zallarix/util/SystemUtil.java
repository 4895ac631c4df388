package com.zallarix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PointF;

import com.zallarix.widget.util.ToastUtil;

/**
 * Clipboard and geometry helpers.
 */
public class SystemUtil {

    private SystemUtil() {
    }

    /**
     * Puts text on the clipboard and shows toast when that worked.
     */
    public static void copyToClipboardWithToast(Context context, String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtil.showToastMessage(toast);
    }

    /**
     * Where a badge of half-size offset goes so that its centre lies on a circle of the given
     * radius at 45 degrees, bottom right: solves (x - r)^2 + (y - r)^2 = r^2 with x = y, takes the
     * larger root and moves it back by offset. The result is relative to the circle's bounding
     * box, e.g. radius 100 and offset 10 give (160.7, 160.7).
     */
    public static PointF solveQuadratic(int offset, int radius) {
        float value = (float) (radius + radius / Math.sqrt(2)) - offset;
        return new PointF(value, value);
    }
}
