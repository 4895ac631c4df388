package com.zallarix.widget.emotionkbd.utils;

/**
 * Finds emoji in text: pictographs outside the Basic Multilingual Plane, symbols of the
 * U+2100..U+2BFF blocks and a few single symbols, each with an optional variation selector
 * (U+FE0F) or keycap (U+20E3) after it, and joined sequences (U+200D).
 */
public final class EmojiHandler {

    private static final int VARIATION_SELECTOR = 0xFE0F;
    private static final int KEYCAP = 0x20E3;
    private static final int ZERO_WIDTH_JOINER = 0x200D;

    private EmojiHandler() {
    }

    /**
     * Counts the emoji in text. The scan stops once the count passes limit, so any result above
     * limit only says "more than limit".
     */
    public static int countEmojis(CharSequence text, int limit) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        int i = 0;
        while (i < text.length()) {
            int length = emojiLengthAt(text, i);
            if (length > 0) {
                count++;
                if (count > limit) {
                    break;
                }
                i += length;
            } else {
                i++;
            }
        }
        return count;
    }

    /**
     * Number of chars of the emoji starting at index, or 0 when no emoji starts there.
     */
    public static int emojiLengthAt(CharSequence text, int index) {
        if (text == null || index < 0 || index >= text.length()) {
            return 0;
        }
        int codePoint = Character.codePointAt(text, index);
        int next = index + Character.charCount(codePoint);
        if (!isEmojiBase(codePoint)) {
            // A digit, '#' or '*' followed by a keycap mark is a keycap emoji.
            if ((Character.isDigit(codePoint) || codePoint == '#' || codePoint == '*')) {
                int end = next;
                if (end < text.length() && text.charAt(end) == VARIATION_SELECTOR) {
                    end++;
                }
                if (end < text.length() && text.charAt(end) == KEYCAP) {
                    return end + 1 - index;
                }
            }
            return 0;
        }
        int end = skipModifiers(text, next);
        // Sequences such as family emoji join several emoji with zero width joiners.
        while (end < text.length() && text.charAt(end) == ZERO_WIDTH_JOINER && end + 1 < text.length()) {
            int joined = Character.codePointAt(text, end + 1);
            if (!isEmojiBase(joined)) {
                break;
            }
            end = skipModifiers(text, end + 1 + Character.charCount(joined));
        }
        return end - index;
    }

    private static int skipModifiers(CharSequence text, int index) {
        int end = index;
        while (end < text.length()) {
            int codePoint = Character.codePointAt(text, end);
            if (codePoint == VARIATION_SELECTOR || codePoint == KEYCAP
                    || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF)) {
                end += Character.charCount(codePoint);
            } else {
                break;
            }
        }
        return end;
    }

    private static boolean isEmojiBase(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2100 && codePoint <= 0x27BF && codePoint != 0x263B)
                || (codePoint >= 0x2934 && codePoint <= 0x2935)
                || (codePoint >= 0x2B05 && codePoint <= 0x2B07)
                || (codePoint >= 0x2B1B && codePoint <= 0x2B1C)
                || codePoint == 0x2B50 || codePoint == 0x2B55
                || codePoint == 0x3030 || codePoint == 0x303D
                || codePoint == 0x3297 || codePoint == 0x3299
                || codePoint == 0x00A9 || codePoint == 0x00AE;
    }
}
