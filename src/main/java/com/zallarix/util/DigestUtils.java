/*
 * Hashes strings, byte arrays and files with MD5 or SHA-1 and renders the digests as hex, either
 * at full length or as the middle 16 characters. It also XORs hex text against a repeating hex
 * key. signWithRsa feeds the xorHexToBytes output into RsaUtils public-key encryption to build a
 * Base64 token. Algorithm and I/O failures are logged when AppLogger allows and are returned as
 * null or "" rather than thrown, so callers must check results.
 */
package com.zallarix.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 数据摘要工具类
 */
public class DigestUtils {

    /**
     * Decodes raw and aesKey digit by digit as hex and XORs them. Each pair of digits gives one
     * output byte, and the key restarts every keyLen characters. An empty key returns raw's
     * characters as bytes, not hex-decoded. Example: raw "1f" with key "0a" gives (1^0)*16 +
     * (15^10) = 16 + 5 = 21, the byte 0x15.
     */
    public static byte[] xorHexToBytes(String raw, String aesKey) {
        if (TextUtils.isEmpty(aesKey))
            return raw.getBytes();

        int size = raw.length();
        int keyLen = aesKey.length();
        int cnt = size / 2;
        byte[] ret = new byte[cnt]; // 密文长度是原来的一半
        for (int i = 0; i < cnt; i++) {
            ret[i] = 0;
        }

        // Each outer pass covers one key length of raw, and j keeps counting across passes so the
        // bytes land in order.
        for (int i = 0, j = 0; i < size; i = i + keyLen) {
            for (int m = i, n = 0; m < size && n < keyLen; m = m + 2, n = n + 2) {
                int mi = Integer.parseInt(raw.charAt(m) + "", 16);
                int ni = Integer.parseInt(aesKey.charAt(n) + "", 16);
                int mj = Integer.parseInt(raw.charAt(m+1) + "", 16);
                int nj = Integer.parseInt(aesKey.charAt(n+1) + "", 16);
                int val = (mi ^ ni) * 16 + (mj ^ nj); // mi ^ ni 确保运算结果小于16
                ret[j++] = (byte) (val & 0xff); // 取最后8位
            }
        }

        return ret;
    }

    /**
     * 字符串按字符异或
     * */
    public static String xorHexString(String raw, String aesKey) {
        if (TextUtils.isEmpty(aesKey)) return raw;

        // Works on decoded bytes: each raw byte is XORed with the key byte at the same offset,
        // with the key repeating, and is written as two lowercase hex digits. Example: raw "1f2e"
        // with key "0a" gives 1f^0a=15 and 2e^0a=24, so "1524".
        byte[] rawBytes = HexUtils.hexToBytes(raw);
        byte[] byteKey = HexUtils.hexToBytes(aesKey);

        int size = rawBytes.length;
        int keyLen = byteKey.length;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i = i + keyLen) {
            for (int m = i, n = 0; m < size && n < keyLen; m++, n++) {
                int xor = rawBytes[m] ^ byteKey[n];
                // The & 0xff removes the sign extension from the int XOR, so %02x prints two
                // digits rather than eight.
                builder.append(String.format("%02x", xor & 0xff));
            }
        }

        return builder.toString();
    }

    public static byte[] md5Bytes(byte[] data) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            return messageDigest.digest(data);
        } catch (NoSuchAlgorithmException ex) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", ex);
            }
            return null;
        }
    }

    /**
     * Encodes as UTF-8, so the digest does not depend on the platform charset; returns null if
     * encoding or hashing fails.
     */
    public static String md5Utf8Hex(String data) {
        byte[] bytes;
        try {
            bytes = md5Bytes(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", ex);
            }
            return null;
        }

        if (bytes == null) {
            return null;
        }

        return HexUtils.bytesToHex(bytes);
    }

    /**
     * Returns "" for a null or empty md5Str. Otherwise it XORs the hex digest with salt, encrypts
     * the bytes with the embedded public key under the current RsaUtils settings, and returns
     * Base64, or null if encryption fails.
     */
    public static String signWithRsa(String md5Str, String salt) {
        if (TextUtils.isEmpty(md5Str)) return "";

        byte[] md5Salt = xorHexToBytes(md5Str, salt);
        String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwqQt9wenBJiGUlxwq6H//ZGJDqwRu8ilZVpQ4cXEk3QTukpMzhE61JHUAYBtD1QQn1Q/mCyvRL2Fe3g8lV3v8UuEFYaguPQHXpUMCGdWlJFGWVXXEC2ip5KESbdCskAqcIaWtW2YKy2xhG6cmILSQa8eYgySOB9RjCM7J/huIxTndE5raQi/FACczyOd3ccyZoVgzaBmEkRu44snl36NM6a4SYsx5VjTBpXFjd1O6e6r/WUhlgt0ITdJ0e9v9gNdyLQvJ6RwGcPJ4Biyz+rgva/z9SMr25lPzR6lbpSSQb43HqjaE7KRoU2C0ih2clOVRkn0dL6x4msgNs/bYTxh3QIDAQAB";
        String rsa = RsaUtils.encryptWithPublicKey(md5Salt, RsaUtils.parsePublicKey(publicKey));
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("md5",
                    String.format("\nmd5Str = %s\nsalt = %s\nmd5Salt = %s\nrsa = %s", md5Str, salt, HexUtils.toDisplayString(md5Salt), rsa));
        }
        return rsa;
    }

    public static String md5ToHex(byte[] data) {
        byte[] hexBytes = DigestUtils.md5Bytes(data);

        if (hexBytes == null) {
            return null;
        }

        return HexUtils.bytesToHex(hexBytes);
    }

    /**
     * Hashes with the platform default charset, builds the 32-digit lowercase hex and keeps
     * characters 8 to 23, which is the hex of digest bytes 4 through 11; returns "" if MD5 is
     * unavailable.
     */
    public static String md5Hex16(String data) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes());
            byte[] bs = md.digest();
            StringBuilder sb = new StringBuilder();
            for(byte x : bs) {
                // A byte below 16 has a zero high nibble and would print as one digit, so a 0 is
                // prepended; 0x07 becomes "07".
                if((x & 0xff)>>4 == 0) {
                    sb.append("0").append(Integer.toHexString(x & 0xff));
                } else {
                    sb.append(Integer.toHexString(x & 0xff));
                }
            }
            result = sb.toString();
            result = sb.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException ex) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", ex);
            }
        }
        return result;
    }

    /**
     * Reads in 1 KB blocks. Returns "" when MD5 is unavailable or the file can't be read.
     */
    public static String fileMd5Hex16(File file) {
        byte[] buffer = new byte[1024];
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            try {
                int len;
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
        } catch (NoSuchAlgorithmException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        } catch (IOException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
            // Clearing digest makes a failed read return "" instead of a hash of a partial file.
            digest = null;
        }
        if (digest != null) {
            // Signum 1 keeps the value positive, and %032x restores the leading zeros that
            // BigInteger drops, so offsets 8 to 24 always select digest bytes 4 to 11.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return String.format("%032x", bigInt).substring(8, 24);
        } else
            return "";
    }

    /**
     * Hashes with SHA-1 when isSha1 is true, else MD5, reading 50 KB at a time, and returns
     * uppercase hex of 40 or 32 characters. It returns null on a missing algorithm, an I/O error
     * or OutOfMemoryError, and the finally block closes the stream once it has been opened.
     */
    public static String fileHash(File file, boolean isSha1) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance(isSha1? "SHA-1" : "MD5");

            byte[] buff = new byte[50 * 1024];
            int count;

            while ((count = fis.read(buff)) > 0) {
                digest.update(buff, 0, count);
            }

            byte[] digestBytes = digest.digest();
            return bytesToUpperHex(digestBytes);
        } catch (NoSuchAlgorithmException | IOException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
            return null;
        } catch (OutOfMemoryError e) {
            AppLogger.logWarn("getFileSha1->OutOfMemoryError###", e.toString());
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace("HomeActivity", e);
                    }
                }
            }
        }
    }

    /**
     * byte数组转换成大写十六进制字符串，每个字节两位
     * */
    private static String bytesToUpperHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (b == 0) {
                sb.append("00");
            } else if (b == ((byte)0xFF)) {
                sb.append("FF");
            } else {
                // toHexString sign-extends negative bytes to eight digits, so only the last two
                // are kept, and single digits get a leading 0. Examples: -100 gives "FFFFFF9C" and
                // then "9C"; 5 gives "05".
                String s = Integer.toHexString(b).toUpperCase();
                if (s.length() == 8) {
                    s = s.substring(6, 8);
                } else if (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }
}
