/*
 * A compound view that inflates an image-and-text layout into itself and centres its children. Its
 * setters forward to the inner image view and text view. Both constructors run initView, so the
 * child references are set before any setter can be called.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.douqu.R;

/**
 * 自定义的控件
 */

public class SimpleImageTextView extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    public SimpleImageTextView(Context context) {
        this(context, null);
    }


    public SimpleImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly. The returned view is
        // this one, so the lookups search this view's own tree.
        View view = View.inflate(context, R.layout.view_image_text, this);
        imageView = (ImageView) view.findViewById(R.id._imageView);
        textView = (TextView) view.findViewById(R.id._textView);
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置图片以及宽度和高度
     */
    public void setImage(int resId, int width, int height) {
        imageView.setImageResource(resId);
        // The existing layout params from inflation are changed in place. Width and height are in
        // pixels.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(int textSize) {
        // The size is taken as raw pixels, not sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    /**
     * 设置字体颜色
     */
    public void setTextColor(int resId){
        // resId is a colour resource id and is resolved here, not a raw colour value.
        textView.setTextColor(ContextCompat.getColor(getContext(),resId));
    }

    public float getTextViewLeftMargin(){
        // LinearLayout gives its children margin params, so this cast holds. The pixel margin is
        // returned as a float.
        MarginLayoutParams marginLayoutParams= (MarginLayoutParams) textView.getLayoutParams();
        return marginLayoutParams.leftMargin;
    }

}
