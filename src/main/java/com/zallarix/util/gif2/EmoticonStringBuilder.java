/*
 * Extends SpannableStringBuilder with a list of GifSpan and one GifSize whose fields the size
 * setters change in place. The static parseEmoticonTag returns the first "#" followed by digits
 * forming a number up to 125. That result is "#" plus those digits, or "" when no such tag exists.
 */
package com.zallarix.util.gif2;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;

/**
 * 支持表情的SpannableStringBuilder
 */
public class EmoticonStringBuilder extends SpannableStringBuilder {
    private final ArrayList<GifSpan> spans = new ArrayList<>();
    private final GifSize size = new GifSize();

    public EmoticonStringBuilder(String text) {
        super(text);
    }


    /**
     * Example: "a#x#999b" skips the first "#" because 'x' reads 0 digits, then at "999b" keeps
     * "99" because 999 exceeds 125, returning "#99".
     */
    public static String parseEmoticonTag(String input) {
        while (input.length() > 0) {
            int loc = input.indexOf("#");
            if (loc < 0) {
                break;
            }
            input = (String) input.subSequence(loc + 1, input.length());
            int cp = readEmoticonIndex(input, 0);
            if (cp > 0) {
                return "#" + input.subSequence(0, cp);
            }
        }

        return "";
    }

    // number of leading digits that form an index not greater than 125
    private static int readEmoticonIndex(String input, int startingIndex) {
        CharSequence s = input.subSequence(startingIndex, input.length());
        int l = s.length();
        StringBuilder indexString = new StringBuilder();
        char c;
        int index = 0;
        for (int i = 0; i < l; ++i) {
            c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                indexString.append(c);
                ++index;
                int cp = Integer.parseInt(indexString.toString());
                if (cp > 125) {
                    // Drops the digit that pushed the value past 125, so the count covers only the
                    // longest prefix within range.
                    index--;
                    break;
                }
            } else {
                break;
            }
        }

        return index;
    }



    public int getSpanCount() {
        return spans.size();
    }

    public void setEmoticonSize(int i) {
        size.size = i;
    }

    public void setEmoticonSizes(int i, int i1) {
        size.size = i;
        size.secondarySize = i1;
    }
}
