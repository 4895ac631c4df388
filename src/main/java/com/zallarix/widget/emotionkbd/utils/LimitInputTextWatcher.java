/*
 * Caps an edit field's text at a number of emoticons and characters after every change.
 * beforeTextChanged records where the cursor will end up. afterTextChanged asks
 * EmoticonHelper.buildLimitedText for a trimmed copy, and when trimming happened it shows a toast,
 * replaces the whole text and puts the cursor back within range. Only the constructor that takes
 * an EditText tracks and restores the cursor.
 */
package com.zallarix.widget.emotionkbd.utils;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;

import app.emoticon.EmoticonHelper;

import com.zallarix.widget.util.ToastUtil;

public class LimitInputTextWatcher implements TextWatcher {
    public static final int MAX_EMOTION_COUNT = 20;
    public static final int MAX_TEXT_LENGTH = 5000;
    private static final String TAG = "LimitInputTextWatcher";

    private Context context;
    private EditText editText;

    private int cursorBefore;

    /**
     * 最多输入字符
     */
    private int maxChars;

    /**
     * 最多输入表情
     */
    private int maxEmotions;

    public LimitInputTextWatcher(Context context, int maxEmotions, int maxChars) {
        this.context = context;
        this.maxEmotions = maxEmotions;
        this.maxChars = maxChars;
    }

    public LimitInputTextWatcher(Context context, EditText editText, int maxEmotions, int maxChars) {
        this.context = context;
        this.editText = editText;
        this.maxEmotions = maxEmotions;
        this.maxChars = maxChars;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (editText != null) {
            // This is the cursor position expected after the edit: the selection start plus the
            // number of characters being inserted. For example, a cursor at 10 with a paste of 5
            // characters gives 15.
            cursorBefore = editText.getSelectionStart() + after;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean[] limit = new boolean[2]; //limit[0] to indicate is limited or not, limit[1] to indicate emotion limited or not
        SpannableStringBuilder limitedText = EmoticonHelper.buildLimitedText(s.toString(), maxEmotions, maxChars, limit);
        if (limit[0]) {
            if (limit[1]) {
                ToastUtil.showToastMessage("最多只能输入" + maxEmotions + "个表情");
            } else {
                ToastUtil.showToastMessage("最多只能输入" + maxChars + "个字符");
            }

            // The position is copied before replace, because replace notifies the watchers again,
            // re-enters beforeTextChanged and overwrites cursorBefore.
            int cursorPos = cursorBefore;
            s.replace(0, s.length(), limitedText);

            if (editText != null) {
                // The cursor is clamped to the trimmed text. For example, position 25 on text cut
                // to 20 becomes 20. A negative position moves to the end of the text.
                if (cursorPos > limitedText.length()) {
                    cursorPos = limitedText.length();
                } else if (cursorPos < 0) {
                    cursorPos = s.length();
                }
                editText.setSelection(cursorPos);
            }
        }
    }
}
