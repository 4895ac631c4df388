/*
 * Contract for a pull-to-zoom widget: styled-attribute setup, its root, header and zoom views,
 * zoom and parallax flags, and readiness at each pull edge.
 */
package com.zallarix.widget.pullzoom;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

	public void applyStyledAttributes(TypedArray arr);


    public T getPullRootView();

    public boolean isPullToZoomEnabled();

    public boolean isParallaxEnabled();

    public boolean isReadyForPullStart();

    public boolean isReadyForPullEnd();

    public View getHeaderView();

    public View getZoomView();

}
