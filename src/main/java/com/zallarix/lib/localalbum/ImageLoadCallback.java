/*
 * Receives the four possible outcomes of an image load, each given the image URI and the target
 * view.
 */
package com.zallarix.lib.localalbum;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadCallback {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, ImageLoadError reason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
