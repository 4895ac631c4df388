/*
 * Limits text input to maxLength characters and, optionally, to inserts that contain at least one
 * character matching a regex, reporting the resulting length to an OnCountListener.
 */
package com.jallenia.douqu.visituserdetail;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import app.emoticon.EmoticonHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLengthFilter implements InputFilter {

    /**
     * Public pattern a caller can pass to the three-argument constructor; the two-argument
     * constructor uses NAME_REGEX instead.
     */
    public static final String DEFAULT_FILTER_REGEX =  "[a-zA-Z0-9_,.?:，。？：!$%#*&@\\u4e00-\\u9fa5\\u3040-\\u31FF]";
    private static final String NAME_REGEX =  "[a-zA-Z0-9_\\u4e00-\\u9fa5]";
    private int maxLength;
    private Pattern pattern;
    private OnCountListener listener;

    public TextLengthFilter(int maxLength, OnCountListener listener) {
        this.maxLength = maxLength;
        pattern = Pattern.compile(NAME_REGEX);
        this.listener = listener;
    }

    /**
     * A null or empty regex leaves pattern null, which turns off the character check in filter.
     */
    public TextLengthFilter(int maxLength, String regex, OnCountListener listener) {
        this.maxLength = maxLength;
        if (!TextUtils.isEmpty(regex)) {
            pattern = Pattern.compile(regex);
        }
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int sourceLength = dest.length();
        int manWenSourceLen = source.length();
        int nextTextLen;
        // An empty source is a deletion. The reported count subtracts the width EmoticonHelper
        // gives each character from dstart to dend.
        if (TextUtils.isEmpty(source)) {
            if (listener != null && sourceLength > 0 && dest.length() > dstart) {
                int removeWidth = 0;
                for (int i = dstart; i < dend; i++) {
                    removeWidth += EmoticonHelper.charWidth(dest.charAt(i));
                }
                listener.onCount(sourceLength - removeWidth);
            }
            return "";
        } else {
            // Length after the edit is the current text minus the replaced span plus the insert;
            // for example, 8 chars with 2..4 replaced by 3 chars gives 8 - 2 + 3 = 9.
            nextTextLen = sourceLength - (dend - dstart) + manWenSourceLen;
        }
        // Returning an empty string rejects the whole insert rather than truncating it, so a paste
        // that would pass maxLength adds nothing.
        if (nextTextLen > maxLength) {
            return "";
        }
        if (pattern != null) {
            // find() needs only one matching character, so with NAME_REGEX the insert "a!" passes
            // because of the a.
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return "";
            }
        }
        if (listener != null) {
            listener.onCount(nextTextLen);
        }
        return source;
    }

    public interface OnCountListener {
        void onCount(int totalLength);
    }
}
