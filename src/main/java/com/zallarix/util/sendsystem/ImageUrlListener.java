/*
 * Receives each item once its image is uploaded or found already uploaded.
 */
package com.zallarix.util.sendsystem;

public interface ImageUrlListener {
    void onUpdateImageUrl(UploadImageItem item);
}
