/*
 * TextView that truncates its own text to the line limit and ellipsis position set on it, and
 * tells listeners when the truncated state changes. Text set from outside is saved as originalText
 * and marks the view dirty. The next draw lays out the saved text with StaticLayout at the current
 * width, trims it, and writes the result back through setText with updatingText raised so the
 * saved text is kept. The line limit comes from getMaxLines, which reads TextView internals by
 * reflection and gives -1 when no line limit applies.
 */
package com.zallarix.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/***
 * 用于显示全文展开收起时的TextView控件
 */
public class EllipsizingTextView extends android.support.v7.widget.AppCompatTextView {
    /**
     * Static and reloaded by every constructor, so all instances share one ellipsis string.
     */
    private static String ellipsis;

    private boolean ellipsized;
    /**
     * True when the text, line limit or width has changed since the last truncation; it starts
     * true so the first draw truncates.
     */
    private boolean dirty = true;
    private String originalText;
    private float spacingMultiplier = 1.0f;
    private float spacingExtra = 0.0f;
    /**
     * Raised while ellipsize writes its own result, so onTextChanged does not overwrite
     * originalText with the truncated text.
     */
    private boolean updatingText;
    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();

    public EllipsizingTextView(Context context) {
        super(context);
        ellipsis = ResourceUtil.getString(R.string.ellipsis);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ellipsis = ResourceUtil.getString(R.string.ellipsis);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ellipsis = ResourceUtil.getString(R.string.ellipsis);
    }

    /**
     * 添加展开和收起监听
     * @param listener
     */
    public void addEllipsizeListener(EllipsizeListener listener) {
        // Null listeners are refused here, so the notify loop in ellipsize can call each entry
        // without a check.
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListeners.add(listener);
    }

    /***
     * 移除展开和收起监听
     * @param listener
     */
    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.spacingMultiplier = mult;
        this.spacingExtra = add;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        dirty = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes matter here, because line breaks depend on the width; a height change
        // keeps the current truncation.
        if (w != oldw) {
            dirty = true;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!updatingText) {
            originalText = text.toString();
            dirty = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Truncation runs lazily at draw time, once per text, line-limit or width change, when the view width is known.
        if (dirty) {
            ellipsize();
        }
        super.onDraw(canvas);
    }

    @Override
    public int getMaxLines() {
        int maxLines  = -1;
        // mMaximum counts lines only when mMaxMode equals the TextView constant LINES; any other
        // mode, such as a pixel-height limit, gives -1. A failed lookup is logged and also gives
        // -1.
        try {
            Field mMaxModeField = TextView.class.getDeclaredField("mMaxMode");
            mMaxModeField.setAccessible(true);
            int mMaxMode = mMaxModeField.getInt(this);
            Field mMaximumField = TextView.class.getDeclaredField("mMaximum");
            mMaximumField.setAccessible(true);
            int mMaximum = mMaximumField.getInt(this);
            Field mSingleLinekField = TextView.class.getDeclaredField("LINES");
            mSingleLinekField.setAccessible(true);
            int mSingleLine = mSingleLinekField.getInt(this);
            maxLines = (mMaxMode == mSingleLine ? mMaximum : -1);
        } catch (NoSuchFieldException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        } catch (IllegalAccessException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        } catch (IllegalArgumentException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
        return maxLines;
    }

    private void ellipsize() {
        int maxLines = getMaxLines();
        boolean ellipsized = false;
        String newText = originalText;

        // With no line limit, the text stays as originalText and the view reports that it is not
        // ellipsized.
        if (maxLines != -1) {
            Layout layout = createLayout(newText);
            int lineCount = layout.getLineCount();
            // 当文本行数大于设置的最大行数时，文本被截断，文本长度大于可显示文本长度时，文本被截断
            if (lineCount > maxLines) {
                if (getEllipsize() == TextUtils.TruncateAt.START) {
                    String text = originalText.substring(layout.getLineStart(lineCount - maxLines - 1)).trim();
                    while (createLayout(ellipsis + text).getLineCount() > maxLines) {
                        int index = text.indexOf(' ');
                        if (index == -1) {
                            text = text.substring(1);
                        } else {
                            text = text.substring(index + 1);
                        }
                    }
                    newText = ellipsis + text;
                } else if (getEllipsize() == TextUtils.TruncateAt.END) {
                    // END keeps the first maxLines lines, then cuts back to the last space, or by
                    // one character, until the text plus the ellipsis fits.
                    String text = originalText.substring(0,
                            layout.getLineEnd(maxLines - 1)).trim();
                    while (createLayout(text + ellipsis).getLineCount() > maxLines) {
                        int lastSpace = text.lastIndexOf(' ');
                        if (lastSpace == -1) {
                            text = text.substring(0, text.length() - 1);
                        } else {
                            text = text.substring(0, lastSpace);
                        }
                    }
                    newText = text + ellipsis;
                } else if (getEllipsize() == TextUtils.TruncateAt.MIDDLE) {
                    int end = layout.getLineEnd(maxLines / 2);
                    int start = layout.getLineEnd(lineCount - 1) - end +1;
                    String text1 = originalText.substring(0, end).trim();
                    String text2 = originalText.substring(start).trim();
                    String text;

                    boolean switchTogger = false;
                    // Trims alternately, a word from the front of the tail and then a word from
                    // the end of the head, starting with the tail, until head, ellipsis and tail
                    // fit.
                    while (createLayout(text1 + ellipsis + text2).getLineCount() > maxLines) {
                        if(switchTogger)
                        {
                            int lastSpace = text1.lastIndexOf(' ');
                            if (lastSpace == -1) {
                                text1 = text1.substring(0, text1.length() - 1);
                            } else {
                                text1 = text1.substring(0, lastSpace);
                            }
                            switchTogger = false;
                        }
                        else
                        {
                            int index = text2.indexOf(' ');
                            if (index == -1) {
                                text2 = text2.substring(1);
                            } else {
                                text2 = text2.substring(index + 1);
                            }
                            switchTogger = true;
                        }
                    }
                    text = text1 + ellipsis + text2;
                    newText = text;
                }
                ellipsized = true;
            }
        }

        // Writes back only when the result differs from what is shown, which avoids a needless
        // setText; the flag is cleared in finally even if setText throws.
        if (!TextUtils.equals(newText, getText())) {
            updatingText = true;
            try {
                setText(newText);
            } finally {
                updatingText = false;
            }
        }

        dirty = false;

        // 文本控件显示状态改变时，通知监听者
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.onEllipsizeStateChanged(ellipsized);
            }
        }
    }

    /**
     * Measures at the view's content width, so it gives meaningful lines only once the view has a
     * width; this is why truncation waits for the draw.
     */
    private Layout createLayout(String text) {
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingExtra,
                false);
    }

    /***
     * 控件文字展开或收起时的监听
     */
    public static interface EllipsizeListener {
        void onEllipsizeStateChanged(boolean ellipsized);
    }
}
