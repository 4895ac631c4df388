package com.zallarix.util;

/**
 * Hex text helpers for the digest code.
 */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    /**
     * One byte per hex character, holding that digit's value (0..15), so the result has the
     * length of the text and can be XORed digit by digit.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Character.digit(hex.charAt(i), 16);
        }
        return out;
    }

    /**
     * Lowercase hex, two digits per byte.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Hex pairs separated by spaces, for logs; "null" for null.
     */
    public static String toDisplayString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(DIGITS[(bytes[i] >> 4) & 0x0f]).append(DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }
}
