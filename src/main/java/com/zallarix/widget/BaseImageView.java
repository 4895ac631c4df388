package com.zallarix.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import imageloader.ImageLoader;

/**
 * Common parent of the app's image views (ScaleImageView): an ImageView that can also load an
 * image by url.
 */
public class BaseImageView extends AppCompatImageView {

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the image at the url (http, file or drawable scheme) through the app's image loader;
     * an empty url clears the image.
     */
    public void setImageURI(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        ImageLoader.getInstance().displayImage(url, this);
    }
}
