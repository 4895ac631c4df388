/*
 * Uploads a message's images, then reports success or failure based only on whether the first item
 * ended up with a remote path.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.jallenia.douqu.dao.Message;

import app.file.FileUtil;

import java.util.List;

class MessageUploadTask extends BaseUploadTask<Message> {

    MessageUploadTask(Message message, List<UploadImageItem> uploadFilePaths, SendCallback sendCallback) {
        super(message, uploadFilePaths, sendCallback);
    }
    @Override
    protected ArrayMap<String, String> createParams() {
        return buildBaseParams();
    }

    @Override
    protected void onImageUploaded(int index, Message message, UploadImageItem item) {
        // Each call overwrites the message's image URL, so with several items the last one
        // reported wins.
        PicUrl picUrl=new PicUrl();
        picUrl.copy(item);
        message.getMessage().setImagePicUrl(picUrl);
    }

    @Override
    protected void onAllUploaded(Message message, List<UploadImageItem> items) {
        // An empty list posts nothing, so the callback gets no result.
        if(items.size()>0){
            if(FileUtil.isLocalFilePath(items.get(0).getImagePath())){
                postResult(2, -1,"上传失败！");
            }else {
                postSuccess("","");
            }
        }
    }
}
