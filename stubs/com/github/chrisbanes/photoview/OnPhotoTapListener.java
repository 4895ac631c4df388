// Stand-in for PhotoView (chrisbanes), which no registry serves: a tap on the photo, x and y as fractions (0..1) of the photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
