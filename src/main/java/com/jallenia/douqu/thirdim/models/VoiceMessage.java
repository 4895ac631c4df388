/*
 * Wraps a voice chat message, either by adopting an existing TIMMessage or by building a new one
 * that holds one TIMSoundElem with the recording's path and duration; the summary uses the
 * inherited text content when it is non-null, and otherwise a localized voice label.
 */
package com.jallenia.douqu.thirdim.models;

import com.zallarix.util.ResourceUtil;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.jallenia.douqu.R;

/**
 * 语音消息。
 */
public class VoiceMessage extends ChatMessage {

    private static final String TAG = "VoiceMessage";

    /**
     * Package-private, so only code in this package can adopt an existing message.
     */
    VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 构造一条语音消息。
     *
     * @param duration  语音时长。
     * @param filePath  录音文件路径。
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();

        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {

        String summary = getTextContent();
        if (summary != null) return summary;

        return ResourceUtil.getString(R.string.summary_voice);
    }

    @Override
    public void release() {
    }
}
