/*
 * Models a file chat message, built either from a received SDK message or from a local path for
 * sending. It shows the file name as its summary.
 */
package com.jallenia.douqu.thirdim.models;

import com.zallarix.util.ResourceUtil;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.jallenia.douqu.R;

/**
 * 文件消息
 */
public class FileMessage extends ChatMessage {

    FileMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * The name is the text after the last "/": "/a/b/c.txt" gives "c.txt". A path with no slash
     * gives index -1 + 1 = 0, so the whole path is used.
     */
    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem e = new TIMFileElem();
        e.setPath(filePath);
        e.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
        message.addElement(e);
    }

    @Override
    public void release() {
    }


    /**
     * Falls back to a fixed resource label when no file name is available.
     */
    @Override
    public String getSummary() {
        String summary = getFileName();
        if (summary != null) {
            return summary;
        }
        return ResourceUtil.getString(R.string.summary_file);
    }

}
