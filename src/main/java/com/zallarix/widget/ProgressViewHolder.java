/*
 * Builds a 40dp circular image view that hosts an animated CircularProgressDrawable spinner, then
 * shows or hides it, starting the animation on show and stopping it on hide. createView must run
 * before setVisible or setBackgroundColor, since only createView assigns the view and drawable
 * fields.
 */
package com.zallarix.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zallarix.util.ScreenUtil;
import com.orangegangsters.github.swiperefreshlayout.library.CircleImageView;
import android.support.v4.widget.CircularProgressDrawable;
import com.jallenia.douqu.R;

public class ProgressViewHolder {
    
    private CircularProgressDrawable progressDrawable;
    
    private CircleImageView circleImageView;

    public View createView(Context ctx, final ViewGroup parent) {
        int layout_size = ScreenUtil.dpToPx(40);
        // On KitKat the circle is filled with bg_color; on every other API level it uses the
        // transparent colour.
        circleImageView = new CircleImageView(ctx,ContextCompat.getColor(ctx,Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT?R.color.bg_color:R.color.transparent),0);
        progressDrawable = new CircularProgressDrawable(ctx);
        progressDrawable.setBackgroundColor(ContextCompat.getColor(ctx,R.color.transparent));
        // All four scheme entries are the same colour, so the spinner keeps one colour as it
        // cycles.
        progressDrawable.setColorSchemeColors(ContextCompat.getColor(ctx,R.color.loading_arrow),ContextCompat.getColor(ctx,R.color.loading_arrow)
                ,ContextCompat.getColor(ctx,R.color.loading_arrow),ContextCompat.getColor(ctx,R.color.loading_arrow));

        circleImageView.setImageDrawable(progressDrawable);
        progressDrawable.setAlpha(255);
        // A zero-length trim leaves the arc empty until start() animates it.
        progressDrawable.setStartEndTrim(0f,0f);
        progressDrawable.setStyle(CircularProgressDrawable.LARGE);

        circleImageView.setLayoutParams(new RelativeLayout.LayoutParams(layout_size,
                layout_size));

        return circleImageView;
    }

    public void setVisible(int visible) {
        if (visible == View.VISIBLE) {
            // Alpha is set back to full on every show before the animation starts.
            progressDrawable.setAlpha(255);
            progressDrawable.start();
        } else {
            progressDrawable.stop();
        }
        circleImageView.setVisibility(visible);
    }

    public void setBackgroundColor(int backgroundColor) {
        circleImageView.setBackgroundColor(backgroundColor);
    }
}
