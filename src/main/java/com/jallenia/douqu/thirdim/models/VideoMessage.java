/*
 * Wraps a chat message carrying video, either by adopting an existing TIMMessage or by building a
 * new one with a single TIMVideoElem. The new element points at the video and snapshot files. It
 * gives the snapshot a PNG type and the pixel size read from the image header, and tags the video
 * as MP4 with the caller's duration. The summary prefers the inherited text content and falls back
 * to a localized video label.
 */
package com.jallenia.douqu.thirdim.models;

import android.graphics.BitmapFactory;

import com.zallarix.util.ResourceUtil;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.jallenia.douqu.R;

import java.io.File;

/**
 * 视频消息。
 */
public class VideoMessage extends ChatMessage {

    private final static String TAG = "VideoMessage";

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 构造一条视频消息。
     *
     * @param videoPath    视频文件路径。
     * @param snapshotPath 预览图路径。
     * @param duration     视频时长。
     */
    public VideoMessage(String videoPath, String snapshotPath, long duration) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(snapshotPath);

        TIMSnapshot snapshot = new TIMSnapshot();
        File snapshotFile = new File(snapshotPath);
        // Both stay 0 when the snapshot file does not exist, so the snapshot then carries zero
        // dimensions.
        int width = 0, height = 0;
        if (snapshotFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads just the image header into outWidth and outHeight without
            // loading any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(snapshotPath, options);
            height = options.outHeight;
            width = options.outWidth;
        }

        snapshot.setType("PNG");
        snapshot.setHeight(height);
        snapshot.setWidth(width);

        TIMVideo video = new TIMVideo();
        video.setType("MP4");        //文件类型
        video.setDuaration(duration);  //视频时长


        elem.setSnapshot(snapshot);
        elem.setVideo(video);

        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        String summary = getTextContent();
        if (summary != null) return summary;

        return ResourceUtil.getString(R.string.summary_video);
    }

    @Override
    public void release() {
    }
}
