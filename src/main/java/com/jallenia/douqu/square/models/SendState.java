/*
 * Tracks the result of sending a post: a numeric code, an id and the sensitive words that were
 * reported. getDesc maps failure codes to display strings, and getHtml5LocalState folds the codes
 * into the three local state values. copy lets a holder update an existing instance in place.
 */
package com.jallenia.douqu.square.models;

import com.zallarix.util.ResourceUtil;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendState implements Serializable {

    private static final long serialVersionUID = -228527829879643620L;

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_SEND_FAIL = 2;
    public static final int CODE_SENSITIVE = 3;
    public static final int CODE_SEND_ING = 1;

    //视频太长
    public static final int CODE_VIDEO_TOO_LARGE = 4;

    //视频转换失败
    public static final int CODE_VIDEO_COMPRESS_FAIL = 5;


    /**
     * Local state values that getHtml5LocalState produces: codes 1 and 2 become LOADING and FAIL,
     * and any code of 3 or above becomes ALERT.
     */
    public static final int LOADING_LOCAL_STATE = 1;
    public static final int FAIL_LOCAL_STATE = 2;
    public static final int ALERT_LOCAL_STATE = 3;

    @SerializedName("code")
    private int mCode;

    private int mSId;

    private List<String> mSensitiveWords = new ArrayList<String>();

    /**
     * Copies the fields one by one. The sensitive-word list is shared with the source rather than
     * duplicated, so later changes to that list show in both objects.
     */
    public void copy(final SendState sendState) {
        mCode = sendState.mCode;
        mSId = sendState.mSId;
        mSensitiveWords = sendState.mSensitiveWords;
    }

    public String getDesc() {
        String desc = "";
        // Success, sending and unknown codes give an empty string; each failure code has its own
        // resource text.
        switch (mCode) {
            case CODE_SEND_FAIL:
                desc = ResourceUtil.getString(R.string.click_re_post);
                break;
            case CODE_SENSITIVE:
                desc = ResourceUtil.getString(R.string.sensitive_content_re_edit);
                break;
            case CODE_VIDEO_TOO_LARGE:
                desc = ResourceUtil.getString(R.string.video_too_large_re_edit);
                break;
            case CODE_VIDEO_COMPRESS_FAIL:
                desc = ResourceUtil.getString(R.string.video_compress_fail_re_edit);
                break;
            default:
                break;
        }
        return desc;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(final int code) {
        mCode = code;
    }

    public int getHtml5LocalState() {
        // Caps the code at 3: 0 stays 0, 1 and 2 pass through, and the video codes 4 and 5 become
        // 3, the same as the sensitive case.
        return Math.min(mCode, CODE_SENSITIVE);
    }

    public int getSId() {
        return mSId;
    }

    public void setSId(final int id) {
        mSId = id;
    }

    public List<String> getSensitiveWords() {
        // Replaces a null list, for example one set through setSensitiveWords(null), with a new
        // empty list.
        if (mSensitiveWords == null) {
            mSensitiveWords = new ArrayList<String>();
        }
        return mSensitiveWords;
    }

    public void setSensitiveWords(final List<String> sensitiveWords) {
        mSensitiveWords = sensitiveWords;
    }

}
