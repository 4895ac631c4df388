package com.zallarix.util;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Static DES helpers: ECB mode when no initialization vector is given, CBC mode otherwise.
 */
public class DesCipher {
	private static final String ALGORITHM = "DES";
	private static final String TRANSFORM_ECB = "DES/ECB/PKCS5Padding";
	private static final String TRANSFORM_CBC = "DES/CBC/PKCS5Padding";

	/**
	 * Encrypts a byte array.
	 * 
	 * @param data Plain text byte array.
	 * @param key KEY to use during encryption
	 * @param iv Initialization vector for CBC mode; pass <tt>null</tt> to use ECB mode.
	 * @return Byte array with the encrypted content, or null on failure.
	 */
	public static byte[] encrypt(byte[] data, String key, String iv) {
		return doCipher(data, Cipher.ENCRYPT_MODE, key, iv);
	}

	/**
	 * Decrypts a byte array.
	 * 
	 * @param data Cipher data in a byte array.
	 * @param key KEY to use during decryption
	 * @param iv Initialization vector for CBC mode; pass <tt>null</tt> to use ECB mode.
	 * @return Byte array with the decrypted content, or null on failure.
	 */
	public static byte[] decrypt(byte[] data, String key, String iv) {
		return doCipher(data, Cipher.DECRYPT_MODE, key, iv);
	}

	private static byte[] decryptBytes(byte[] data, String key, String iv) {
		return doCipher(data, Cipher.DECRYPT_MODE, key, iv);
	}

	private static byte[] doCipher(byte[] data, int mode, String key, String iv) {
		byte[] ret = null;

		try {
			Cipher cipher;
			// if we do have an Initialization Vector <tt>iv</tt> use CBC mode
			if (iv != null) {
				cipher = Cipher.getInstance(TRANSFORM_CBC);
				cipher.init(mode, getDesKey(key), getIvSpec(iv));
			} else {
				cipher = Cipher.getInstance(TRANSFORM_ECB);
				cipher.init(mode, getDesKey(key));
			}

			ret = cipher.doFinal(data);
		} catch (Exception e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logDebug("HomeActivity", e);
			}
		}
		return ret;
	}

	private static Key getDesKey(String key) {
		try {
			DESKeySpec keySpec = new DESKeySpec(toKeyBytes(key));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
			return keyFactory.generateSecret(keySpec);
		} catch (Exception e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logDebug("HomeActivity", e);
			}
		}
		return null;
	}

	private static AlgorithmParameterSpec getIvSpec(String key) {
		try {
			return new IvParameterSpec(toKeyBytes(key));
		} catch (Exception e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logDebug("HomeActivity", e);
			}
		}
		return null;
	}

	private static byte[] toKeyBytes(String s) {
		try {
			return s.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logDebug("HomeActivity", e);
			}
		}
		return null;
	}
}
