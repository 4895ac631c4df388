package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.zallarix.util.ScreenUtil;

/**
 * A VideoView whose size comes from the device's screen sides rather than from the loaded video.
 */
public class MyVideoView extends VideoView {

    /**
     * Read once when the class loads: width is the shorter screen side and height the longer,
     * which matches a portrait layout.
     */
    public static int screenWidth = ScreenUtil.getMinScreenSide();
    public static int screenHeight = ScreenUtil.getMaxScreenSide();

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for EXACTLY and AT_MOST, and the screen side only
        // for UNSPECIFIED. The video's aspect ratio is never considered.
        int width = getDefaultSize(screenWidth, widthMeasureSpec);
        int height = getDefaultSize(screenHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

}
