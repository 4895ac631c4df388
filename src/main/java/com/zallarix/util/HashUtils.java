/*
 * Computes lowercase hex MD5 digests of strings and reads the app's first signing signature as
 * text, which getSignatureMd5 then hashes. md5Hex encodes with the platform default charset and
 * returns "" if MD5 is unavailable. bytesToHex maps each byte to two digits through a fixed table.
 */
package com.zallarix.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app2.AppContext;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash摘要工具类
 */
public class HashUtils {

    /**
     * MD5摘要算法
     * @param data 需要进行MD5摘要计算的字符串
     * @return 返回字符串data的MD5数字摘要值
     */
    public static String md5Hex(String data) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes());
        } catch (NoSuchAlgorithmException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
            return "";
        }
        byte[] bytes = digest.digest();
        return bytesToHex(bytes);
    }

    /**
     * byte数组转换成十六进制字符串
     * */
    private static String bytesToHex(byte[] bytes) {
        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] result = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            // b is sign-extended to int, so >>> 4 is followed by & 0xf to keep only the high
            // nibble; 0xAB yields 'a' and then 'b'.
            result[index++] = HEX_DIGITS[(b >>> 4) & 0xf];
            result[index++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    /**
     * 获取APP的签名信息
     * */
    public static String getSignature() {
        try {
            // Looks up the package named by getProcessSuffix() and returns signatures[0] as hex
            // characters; returns "" if that package is not found.
            PackageInfo packageInfo =
                    AppContext.getInstance().getPackageManager().getPackageInfo(AppContext.getInstance().getProcessSuffix(), PackageManager.GET_SIGNATURES);
            return packageInfo.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(HashUtils.class.getSimpleName(), e);
            }
        }
        return "";
    }

    /**
     * 获取APP签名信息的MD5摘要
     */
    public static String getSignatureMd5() {
        return md5Hex(getSignature());
    }
}
