/*
 * Text view that cuts a long text to a line limit, adds an ellipsis and a clickable expand label,
 * and can switch to the full text. setExpandText lays the text out with StaticLayout at the width
 * given by setLayoutWidth and trims it until text, dots and label fit. It keeps the result per
 * text in a five-entry LRU cache, then appends the label span. A click on the label calls
 * expandListener if one is set; otherwise setOriginText lifts the line limit and shows the full
 * text.
 */
package com.zallarix.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.util.TextViewUtils;
import android.support.v4.util.LruCache;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.ButtonSpan;
import com.zallarix.widget.SearchTextView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.AppResources;

/**
 * 用于新的全文展开收起控件
 *
 */
public class ExpandLongTextView extends SearchTextView {
    /**
     * 能展示的最大宽度
     */
    private int width = 0;

    /**
     * 能展示的最大行数
     */
    private int collapsedMaxLines = 6;

    /**
     * 展开全文
     */
    private SpannableString expandSpannable = null;

    /**
     * Label text from the first styled attribute, or the show_all string when that is empty.
     */
    private String expandText;

    /**
     * 全文
     */
    private String text;

    /**
     * 通过原文作key存放
     */
    private LruCache<String, WorkTextObject> textCache = new LruCache<String, WorkTextObject>(5);

    /**
     * When set, this replaces the default expand behaviour, so the caller decides what expansion
     * does.
     */
    View.OnClickListener expandListener;

    public ExpandLongTextView(Context context) {
        this(context, null);
    }

    public ExpandLongTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLongTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    AppResources.AttrStyleables.ExpandLongTextView, defStyleAttr, 0);
            expandText = typedArray.getString(0);
            typedArray.recycle();
        }
        initViews();
    }

    private void initViews() {
        if (TextUtils.isEmpty(expandText)) {
            expandText = ResourceUtil.getString(R.string.show_all);
        }
        expandSpannable = new SpannableString(expandText);
        ButtonSpan span = new ButtonSpan(getContext(), this::onExpandClick, R.color.game_hub_blue);
        expandSpannable.setSpan(span, 0, expandText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void onExpandClick(View v) {
        if (expandListener != null) {
            expandListener.onClick(v);
        } else {
            setOriginText();
        }
    }

    public void setExpandListener(OnClickListener listener) {
        expandListener = listener;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Records the collapsed limit for systems older than Jelly Bean, where setExpandText
        // cannot read it back. setOriginText also goes through here, so after expanding the stored
        // limit is Integer.MAX_VALUE.
        collapsedMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    public void setOriginText() {
        setMaxLines(Integer.MAX_VALUE);
        setText(text);
    }

    /**
     * createLayout measures against this width rather than the view's own width, so it must be set
     * before setExpandText.
     */
    public void setLayoutWidth(int width) {
        this.width = width;
    }

    /**
     * 给控件设置全文
     *
     * @param text
     */
    public void setExpandText(CharSequence text, String from) {
        // Empty or null text is ignored and leaves the current text and state unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (expandSpannable == null) {
            initViews();
        }
        this.text = text.toString();

        int maxLines;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //4.1以上系统使用原生去获取最大行数
            maxLines = getMaxLines();
        } else {
            //4.1以加系统要自己设置行数
            maxLines = collapsedMaxLines;
        }
        boolean ellipsized = false; //是否已经缩略了
        String newText = this.text;
        // The cache key is the full text; a hit is used only if it was computed for the same line
        // limit, otherwise the layout is redone and the entry replaced.
        WorkTextObject workTextObject = textCache.get(newText);
        if (workTextObject != null && TextUtils.equals(this.text, workTextObject.getText())
                && maxLines == workTextObject.getMaxLines()) {
            newText = workTextObject.getEllipsizedText();
            ellipsized = workTextObject.isEllipsized();
        } else {
            if (maxLines != -1) {
                WorkTextObject workText = null;
                Layout layout = createLayout(newText);
                int lineCount = layout.getLineCount();
                // 当文本行数大于设置的最大行数时，文本被截断，文本长度大于可显示文本长度时，文本被截断
                if (lineCount > maxLines) {
                    //在末尾添加省略号
                    String text1 = this.text.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                    // The trial text joins the kept lines, three dots and the label, so the
                    // label's space is counted. Characters come off the end one at a time until it
                    // fits, and the loop stops once text1 is empty.
                    newText = this.text.substring(0, layout.getLineEnd(maxLines - 1)).trim() + "..." + expandSpannable;
                    layout = createLayout(newText);
                    while (layout.getLineCount() > maxLines) {
                        if (text1.length() - 1 == -1) {
                            break;
                        }
                        text1 = text1.substring(0, text1.length() - 1);
                        newText = text1 + "..." + expandSpannable;
                        layout = createLayout(newText);
                    }
                    // The shown and cached text leaves out the label, which is appended afterwards
                    // as a span, so the cached string stays plain.
                    newText = text1 + "..." ;
                    ellipsized = true;
                }
                // Texts within the limit are cached too, unchanged and with ellipsized set to
                // false.
                workText = new WorkTextObject(this.text, newText, maxLines, ellipsized);
                textCache.put(this.text, workText);
            }
        }
        setTextAndKey(newText, from);

        if (ellipsized) {
            //在缩略文本后追加可点击的展开全文
            append(expandSpannable);
            TextViewUtils.setMovementMethodKeepLongClickable(this, LinkMovementMethod.getInstance());
        }
    }

    /***
     * 获取文本控件布局
     *
     * @param text
     * @return
     */
    private Layout createLayout(String text) {
        Layout layout;
        // On API 23 and up, the builder is used so break strategy 1 and hyphenation frequency 2
        // can be passed; older systems use the plain constructor with the same width and spacing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width - getPaddingLeft() - getPaddingRight())
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setBreakStrategy(1)
                    .setHyphenationFrequency(2)
                    .build();
        } else {
            layout = new StaticLayout(text, 0, text.length(), getPaint(), width - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        }
        return layout;
    }

    /**
     * Cache entry holding the source text, the shown text without the label, the line limit it was
     * computed for, and whether the text was cut.
     */
    public static class WorkTextObject {
        public WorkTextObject(String text,
                              String ellipsizedText, int maxLines, boolean ellipsized) {
            this.text = text;
            this.ellipsizedText = ellipsizedText;
            this.maxLines = maxLines;
            this.ellipsized = ellipsized;
        }

        private String text;
        private String ellipsizedText;
        private int maxLines;
        private boolean ellipsized;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getEllipsizedText() {
            return ellipsizedText;
        }

        public void setEllipsizedText(String ellipsizedText) {
            this.ellipsizedText = ellipsizedText;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
        }

        public boolean isEllipsized() {
            return ellipsized;
        }

        public void setEllipsized(boolean ellipsized) {
            this.ellipsized = ellipsized;
        }
    }
}
