/*
 * Wraps RSA key generation, Base64 key parsing, and encryption or decryption with either key of a
 * pair. Every cipher call goes through doCipher, which uses the static cipherTransformation, and
 * the parse methods decode with the static base64Flags. setConfig changes both values for all
 * later calls in the process. Ciphertext is written and read as Base64 with flags 0. Checked
 * crypto exceptions are logged and become null, so callers must check every result.
 */
package com.zallarix.util;

import android.support.annotation.Nullable;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA非对称加密工具类
 */
public class RsaUtils {

    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwqQt9wenBJiGUlxwq6H//ZGJDqwRu8ilZVpQ4cXEk3QTukpMzhE61JHUAYBtD1QQn1Q/mCyvRL2Fe3g8lV3v8UuEFYaguPQHXpUMCGdWlJFGWVXXEC2ip5KESbdCskAqcIaWtW2YKy2xhG6cmILSQa8eYgySOB9RjCM7J/huIxTndE5raQi/FACczyOd3ccyZoVgzaBmEkRu44snl36NM6a4SYsx5VjTBpXFjd1O6e6r/WUhlgt0ITdJ0e9v9gNdyLQvJ6RwGcPJ4Biyz+rgva/z9SMr25lPzR6lbpSSQb43HqjaE7KRoU2C0ih2clOVRkn0dL6x4msgNs/bYTxh3QIDAQAB";
    private static final String TAG = "RSAUtils";
    private static String cipherTransformation = "RSA/NONE/OAEPPadding";

    /** 解析密钥时使用的base64模式 */
    private static int base64Flags = 0;


    /**
     * 初始化加密算法和base64
     * @param cipherTransformation 加密算法填充模式
     * @param base64Flags base64加密模式
     * */
    public static void setConfig(String cipherTransformation, int base64Flags) {
        // Not synchronized. The new values apply to all later cipher and key-parse calls, while
        // ciphertext Base64 keeps flags 0.
        RsaUtils.cipherTransformation = cipherTransformation;
        RsaUtils.base64Flags = base64Flags;
    }


    /**
     * 生成公钥和私钥
     * @param keySize 密钥大小
     * @return KeyPair 生成的密钥对，失败时为null
     * */
    public static KeyPair generateKeyPair(int keySize) {
        KeyPair keyPair = null;
        try {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
            // keySize is in bits; a size the provider rejects throws InvalidParameterException,
            // which is not caught.
            keyPairGen.initialize(keySize);

            keyPair = keyPairGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
        return keyPair;
    }

    /**
     * 执行加密功能
     * @param data 加密数据
     * @param key 密钥
     * @param encryptMode 加解密模式
     * @return 执行加密或解密的结果
     * */
    private static byte[] doCipher(byte[] data, Key key, int encryptMode) {
        try {
            // A fresh Cipher is created per call, so nothing carries over between calls.
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(encryptMode, key);

            // The whole input goes through one doFinal. Input too long for the key and padding
            // throws IllegalBlockSizeException, and decrypting with the wrong key or altered data
            // throws BadPaddingException; both end in null. Unchecked exceptions are not caught.
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        } catch (NoSuchPaddingException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        } catch (InvalidKeyException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        } catch (BadPaddingException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        } catch (IllegalBlockSizeException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }

        return null;
    }

    /**
     * 公钥加密并进行base64编码
     * @param data 要加密的数据
     * @param key 加密公钥
     * @return 返回加密结果的base64字符串
     */
    public static String encryptWithPublicKey(byte[] data, PublicKey key) {
        // Output uses Base64 flag 0 (DEFAULT), which inserts line breaks, whatever base64Flags is
        // set to. A null from doCipher gives a null result.
        byte[] encrypted = doCipher(data, key, Cipher.ENCRYPT_MODE);
        return encrypted == null ? null : Base64.encodeToString(encrypted, 0);
    }

    /**
     * 私钥解密，参数是经过base64加密后的文本
     * @param data 要解密的数据
     * @param key 解密密钥
     * @return 返回解密数据的字节数组
     */
    public static byte[] decryptWithPrivateKey(String data, PrivateKey key) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException before doCipher
        // runs, and that exception is not caught.
        return doCipher(Base64.decode(data, 0), key, Cipher.DECRYPT_MODE);
    }

    /**
     * 私钥解密，参数是经过base64加密后的文本
     * @param data 要解密的数据
     * @param key 解密密钥
     * @return 返回解密数据的字符串，可能有乱码
     */
    public static String decryptStringWithPrivateKey(String data, PrivateKey key) {
        byte[] decrypted = decryptWithPrivateKey(data, key);
        // Decodes the plaintext bytes with the platform default charset.
        return decrypted == null ? null : new String(decrypted);
    }

    /**
     * 私钥解密，参数是经过base64加密后的文本
     * @param data 要解密的数据
     * @param key 解密密钥
     * @param charsetName 字符串的编码
     * @return 返回解密数据的字符串
     */
    public static String decryptStringWithPrivateKeyCharset(String data, PrivateKey key, String charsetName) {
        try {
            // Returns null for an unsupported charset name or a failed decryption.
            byte[] decrypted = decryptWithPrivateKey(data, key);
            return decrypted == null ? null : new String(decrypted, charsetName);
        } catch (UnsupportedEncodingException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
        return null;
    }

    //=====================================

    /**
     * 私钥加密并进行base64的编码
     */
    public static String encryptWithPrivateKey(byte[] data, PrivateKey key) {
        // Mirror of encryptWithPublicKey using the private key; the output is Base64 with flags 0.
        byte[] encrypted = doCipher(data, key, Cipher.ENCRYPT_MODE);
        return encrypted == null ? null : Base64.encodeToString(encrypted, 0);
    }

    /**
     * 公钥解密，参数是经过base64加密后的文本
     */
    public static byte[] decryptWithPublicKey(String data, PublicKey key) {
        // Pairs with encryptWithPrivateKey; the same Base64 rule as decryptWithPrivateKey applies.
        return doCipher(Base64.decode(data, 0), key, Cipher.DECRYPT_MODE);
    }

    /**
     * 公钥解密，参数是经过base64加密后的文本
     */
    public static String decryptStringWithPublicKey(String data, PublicKey key) {
        byte[] decrypted = decryptWithPublicKey(data, key);
        return decrypted == null ? null : new String(decrypted);
    }

    /**
     * 公钥解密，参数是经过base64加密后的文本
     */
    @Nullable
    public static String decryptStringWithPublicKeyCharset(String data, PublicKey key, String charsetName) {
        try {
            byte[] decrypted = decryptWithPublicKey(data, key);
            return decrypted == null ? null : new String(decrypted, charsetName);
        } catch (UnsupportedEncodingException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
        return null;
    }

    //==================================================

    /**
     * 解析base64后的公钥串，并返回公钥对象
     */
    public static PublicKey parsePublicKey(String publicKey) {
        // Decodes with base64Flags and expects an X.509 SubjectPublicKeyInfo encoding. A bad spec
        // returns null, while malformed Base64 throws from Base64.decode.
        byte[] keyBytes = Base64.decode(publicKey, base64Flags);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        } catch (InvalidKeySpecException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
        return null;
    }

    /**
     * 解析base64后的私钥，并返回私钥对象
     */
    public static PrivateKey parsePrivateKey(String privateKey) {
        // Same as parsePublicKey, but for a PKCS#8 private key encoding.
        byte[] keyBytes = Base64.decode(privateKey, base64Flags);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        } catch (InvalidKeySpecException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
        return null;
    }

}
