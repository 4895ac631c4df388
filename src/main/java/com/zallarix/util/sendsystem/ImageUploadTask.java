/*
 * Upload task whose target is a listener: each image result goes to the listener as it arrives,
 * and finishing posts a success with empty strings.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;

import java.util.List;

public class ImageUploadTask extends BaseUploadTask<ImageUrlListener> {

    ImageUploadTask(ImageUrlListener imageUrlListener, List<UploadImageItem> uploadFilePaths, SendCallback<ImageUrlListener> callback) {
        super(imageUrlListener, uploadFilePaths, callback);
    }

    @Override
    protected ArrayMap<String, String> createParams() {
        return buildBaseParams();
    }

    @Override
    protected void onImageUploaded(int index, ImageUrlListener imageUrlListener, UploadImageItem item) {
        // A null listener just skips the per-image report.
        if(imageUrlListener==null){
            return;
        }
        imageUrlListener.onUpdateImageUrl(item);
    }

    @Override
    protected void onAllUploaded(ImageUrlListener target, List<UploadImageItem> items) {
        postSuccess("","");
    }
}
