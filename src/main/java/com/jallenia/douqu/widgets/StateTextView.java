/*
 * A FrameLayout that holds a text view and a progress bar and switches between three states:
 * normal, loading and end. Normal and end show the text with their own background and text color,
 * while loading shows only the progress bar. setText picks normal or end from its enabled flag.
 * setOnClickListener wraps the caller's listener, so clicks reach it only while the state is
 * normal or end. Backgrounds and colors come from XML attributes or the setters, and setter
 * changes appear only at the next setState or setText.
 */
package com.jallenia.douqu.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.AppResources;
import com.jallenia.douqu.R;

public class StateTextView extends FrameLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_LOADING = 1;
    public final static int STATE_END = 2;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Starts at 0, which is STATE_NORMAL, until setState or setText runs.
     */
    private int state;
    private int normalBg = R.drawable.selector_follow_game;
    private int endBg = R.drawable.selector_unfollow_game;
    private int normalTextColor = Color.parseColor("#ffffff");
    private int endTextColor = Color.parseColor("#a0a0a0");

    public StateTextView(@NonNull Context context) {
        this(context, null);
    }

    public StateTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        // Without attributes the field defaults above stay in effect; each lookup falls back to
        // the same defaults.
        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, AppResources.AttrStyleables.StateTextView);
            normalBg = typedArray.getResourceId(1, R.drawable.selector_follow_game);
            endBg = typedArray.getResourceId(0, R.drawable.selector_unfollow_game);
            normalTextColor = typedArray.getColor(3, normalTextColor);
            endTextColor = typedArray.getColor(2, endTextColor);
            // Recycling the TypedArray returns it to the system pool; it must not be read
            // afterwards.
            typedArray.recycle();
        }
        initView(context);
    }

    public void setEndBg(int endBg) {
        // Stored only; the view changes at the next applyStyle.
        this.endBg = endBg;
    }

    public void setNormalBg(int normalBg) {
        this.normalBg = normalBg;
    }

    public void setEndColor(int endColor) {
        this.endTextColor = endColor;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // In the layout editor no children are inflated, so textView and progressBar stay null.
        if (isInEditMode()) return;

        // Inflating with this as root attaches the layout's children directly to this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_state_tv, this);
        textView = view.findViewById(R.id.text);
        textView.setCompoundDrawablePadding(ScreenUtil.dpToPx(4));
        progressBar = view.findViewById(R.id.progress);
        // Swallow touches while loading so they don't reach the container
        progressBar.setOnTouchListener((v, event) -> {
            return true;
        });
    }


    public void setText(String str) {
        setText(str, true);
    }

    public void setText(String str, boolean enabled) {
        setText(str, enabled, null);
    }

    public void setText(String str, boolean enabled, Drawable drawable) {
        // Without explicit sizes, a drawable is drawn as an 8dp square.
        setText(str, enabled, drawable, ScreenUtil.dpToPx(8),ScreenUtil.dpToPx(8));
    }

    public void setText(String str, boolean enabled, Drawable drawable,int width, int height) {
        // Calling setText always leaves the loading state.
        setState(enabled ? STATE_NORMAL : STATE_END);

        textView.setText(str);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set first; a
            // null drawable clears the left image.
            drawable.setBounds(0, 0, width, height);
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }


    public void setTextSize(int size) {
        // The single-argument TextView setter interprets the size as sp.
        textView.setTextSize(size);
    }

    public void setState(int state) {
        this.state = state;
        // Values other than the three constants are stored but change nothing on screen, and
        // dispatchClick then drops clicks.
        switch (state) {
            case STATE_LOADING:
                showLoading();
                break;
            case STATE_NORMAL:
            case STATE_END:
                applyStyle(state);
                break;
        }
    }

    private void applyStyle(int state) {
        textView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        switch (state) {
            case STATE_NORMAL:
                setBackgroundResource(normalBg);
                textView.setTextColor(normalTextColor);
                break;
            case STATE_END:
                setBackgroundResource(endBg);
                textView.setTextColor(endTextColor);
                break;
        }
    }

    private void showLoading() {
        // The background is left as it was, so loading keeps the previous state's background.
        textView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The caller's listener is wrapped, so even passing null leaves this view clickable.
        super.setOnClickListener(v -> dispatchClick(l, v));
    }

    private void dispatchClick(@Nullable OnClickListener l, View v) {
        if (l == null) return;
        // Clicks during loading are dropped, which blocks repeated actions while a request runs.
        if (state == STATE_NORMAL || state == STATE_END) {
            l.onClick(v);
        }
    }

    public void setProgressBarPadding(int ipadding) {
        progressBar.setPadding(ipadding, ipadding, ipadding, ipadding);
    }

    public void setTextSize(int unit, int size) {
        textView.setTextSize(unit, size);
    }

    public void setTextViewPadding(int leftAndRight, int topAndBottom) {
        textView.setPadding(leftAndRight, topAndBottom, leftAndRight, topAndBottom);

    }

    public void setTextViewPadding(int left, int top, int right, int bottom) {
        textView.setPadding(left, top, right, bottom);
        // Unlike the two-argument overload, this also turns off extra font padding, so the text
        // fits the given padding exactly.
        textView.setIncludeFontPadding(false);
    }
}
