/*
 * Abstracts a view that accepts a bitmap, an arbitrary data object and a long-click listener.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageContainer {

    void setOnLongClickListener(View.OnLongClickListener l);

    void setBitmap(Bitmap bitmap);

    //设置传递进来的参数对象
    void setData(Object data);
}
