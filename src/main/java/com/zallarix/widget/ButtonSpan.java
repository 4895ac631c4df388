/*
 * A clickable text span that colors its text from a color resource, game_hub_blue by default,
 * drops the underline and forwards clicks to an optional listener.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;

public class ButtonSpan extends ClickableSpan {
    View.OnClickListener clickListener;
    private Context context;
    private int colorResId;

    public ButtonSpan(Context context, View.OnClickListener clickListener){
        this(context,clickListener,R.color.game_hub_blue);
    }

    public ButtonSpan(Context context, View.OnClickListener clickListener,int colorResId) {
        this.clickListener = clickListener;
        this.context = context;
        this.colorResId=colorResId;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Runs each time the span is drawn; the resource id is resolved here, not in the
        // constructor.
        ds.setColor(ResourceUtil.getColor(colorResId));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With a null listener, the span is only a colored label that does nothing on click.
        if (clickListener != null)
            clickListener.onClick(widget);
    }
}
