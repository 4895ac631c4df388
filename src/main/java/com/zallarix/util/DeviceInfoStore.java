/*
 * Stores string settings in encrypted form under hashed keys, and gathers device identity values.
 * Writes go through saveSetting or setDeviceInfo into writeSetting, and reads go through
 * getSetting or getDeviceInfo into readSetting. Both hash the key with MD5 and encrypt or decrypt
 * the value with DES-CBC under cacheKey and cacheIv, kept as uppercase hex. The value lives in a
 * per-key ".cache" file under the device-id directory while the SD card is mounted, and in the
 * PrefsStore named PREFS_NAME otherwise. The store is picked again on every call, so a value
 * written in one mount state is not seen by a read made in the other.
 */
package com.zallarix.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import app.config.PrefsStore;
import app.file.FileUtil;
import app.file.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 手机信息保存
 * 
 */
public class DeviceInfoStore {

	/**
	 * Key and IV used only by encryptToBase64. DESKeySpec reads the first 8 UTF-8 bytes of a key
	 * and throws when there are fewer, and the CBC cipher needs an IV of exactly 8 bytes.
	 */
	public static String desKey = "DES_KEY1";
	public static String desIv = "DES_IV_1";
	/**
	 * Reserved key for the device-info value. saveSetting refuses it, so setDeviceInfo is the only
	 * public writer.
	 */
	private static final String DEVICE_INFO_KEY = "com.zallarix.akdeviceinfo";

	/**
	 * PrefsStore name used as the backing store when no SD card is mounted.
	 */
	private static final String PREFS_NAME = "com.zallarix.ccplayer.identifier";

	private static final String DES_ALGORITHM = "DES";
	/**
	 * desCipher picks ECB when no IV is given and CBC otherwise.
	 */
	private static final String DES_ECB_TRANSFORMATION = DES_ALGORITHM + "/ECB/PKCS5Padding";
	private static final String DES_CBC_TRANSFORMATION = DES_ALGORITHM + "/CBC/PKCS5Padding";
	private static final String CHARSET_NAME = "utf-8";

	/**
	 * Key and IV protecting every persisted setting. Values written under a different pair fail to
	 * decrypt, and readSetting then returns null for them.
	 */
	private static String cacheKey = "DES_KEY2";
	private static String cacheIv = "DES_IV_2";

	/**
	 * Key for encryptLegacy and decryptLegacy, which pass no IV and so use ECB.
	 */
	private static String legacyKey = "DES_KEY3";
	private static final int DEFAULT_FLAG = 0;
	private static final String ERROR_MESSAGE = "获取网络数据失败";
	/**
	 * Joins identity fields and also splits /proc/net/arp lines in getMacFromArp.
	 */
	private static final String SEPARATOR = " ";

	/**
	 * 加密
	 */
	private static byte[] encryptToBytes(String value) {
		// Gives null for null input or on any failure; otherwise the raw CBC ciphertext under
		// desKey and desIv.
		if (value == null) {
			return null;
		}
		try {
			return desEncrypt(toUtf8Bytes(value), desKey, desIv);
		} catch (Exception e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
			return null;
		}
	}

	/**
	 * Returns null on failure; cipher.init then throws on the null key, and desCipher catches
	 * that.
	 */
	private static Key buildDesKey(String keyValue) {
		try {
			DESKeySpec keySpec = new DESKeySpec(toUtf8Bytes(keyValue));
			return SecretKeyFactory.getInstance(DES_ALGORITHM).generateSecret(keySpec);
		} catch (Exception e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
			return null;
		}
	}

	private static AlgorithmParameterSpec buildIv(String ivValue) {
		try {
			return new IvParameterSpec(toUtf8Bytes(ivValue));
		} catch (Exception e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
			return null;
		}
	}

	private static String encryptLegacy(String value) {
		return encrypt(value, legacyKey, null);
	}

	private static String decryptLegacy(String value) {
		return decrypt(value, legacyKey, null);
	}
	
	/**
	 * Parses pairs of ASCII hex digits, e.g. "0AFF" gives {0x0A, (byte) 0xFF}, since
	 * parseInt("FF", 16) is 255 and the cast makes it -1. An odd length or a non-hex digit throws,
	 * and decrypt catches both.
	 */
	private static byte[] hexToBytes(byte[] src) {
		if (null == src) {
			return null;
		}
		if (src.length % 2 != 0)
			throw new IllegalArgumentException("长度不是偶数");
		byte[] back = new byte[src.length / 2];
		for (int i = 0; i < src.length; i += 2) {
			String item = decodeUtf8Range(src, i, 2);
			byte val = (byte) Integer.parseInt(item, 16);
			back[i / 2] = val;
		}
		return back;
	}
	
	/**
	 * 将字节转换为字符串
	 */
	private static String bytesToHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				sb.append("0").append(hex);
			} else {
				sb.append(hex);
			}
		}
		return sb.toString().toUpperCase();
	}
	
	/**
	 * 加密数据
	 */
	private static byte[] desEncrypt(byte[] data, String key, String iv) {
		return desCipher(data, Cipher.ENCRYPT_MODE, key, iv);
	}

	/**
	 * 解密数据
	 */
	private static byte[] desDecrypt(byte[] data, String key, String iv) {
		return desCipher(data, Cipher.DECRYPT_MODE, key, iv);
	}
	
	/**
	 * Any failure is logged and yields null instead of an exception, so callers must handle null
	 * output.
	 */
	private static byte[] desCipher(byte[] data, int opmode, String key, String iv) {
		byte[] bytes = null;
		Cipher cipher = null;
		try {
			if (null == iv) {
				cipher = Cipher.getInstance(DES_ECB_TRANSFORMATION);
				cipher.init(opmode, buildDesKey(key));
			} else {
				cipher = Cipher.getInstance(DES_CBC_TRANSFORMATION);
				cipher.init(opmode, buildDesKey(key), buildIv(iv));
			}
			bytes = cipher.doFinal(data);
		} catch (Exception e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
		return bytes;
	}

	/**
	 * 加密
	 */
	private static String encrypt(String msg, String key, String iv) {
		if (null == msg) {
			return null;
		}
		try {
			return bytesToHex(desEncrypt(toUtf8Bytes(msg), key, iv));
		} catch (Exception e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
			return null;
		}
	}

	/**
	 * 解密字符串
	 */
	private static String decrypt(String msg, String key, String iv) {
		// Null ciphertext from a wrong key reaches fromUtf8Bytes, which throws there; the catch
		// below turns that into null.
		if (null == msg) {
			return null;
		}
		try {
			return fromUtf8Bytes(desDecrypt(hexToBytes(toUtf8Bytes(msg)), key, iv));
		} catch (Exception e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
			return null;
		}
	}
	
	/**
	 * Only UnsupportedEncodingException is caught, so a null text still throws; the public paths
	 * check for null before calling.
	 */
	private static byte[] toUtf8Bytes(String text) {
		try {
			return text.getBytes(CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
		return null;
	}

	private static String fromUtf8Bytes(byte[] bytes) {
		try {
			return new String(bytes, CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
		return null;
	}

	private static String decodeUtf8Range(byte[] bytes, int offset, int length) {
		try {
			return new String(bytes, offset, length, CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
		return null;
	}

	public static String encryptToBase64(String vl) {
		byte[] encLog = encryptToBytes(vl);
		if(encLog == null){
			return null;
		}
		return Base64.encodeToString(encLog, Base64.NO_WRAP);
	}

	/**
	 * Returns true when a write happened. With isAllow true the value always overwrites. Otherwise
	 * it is written only if nothing readable is stored: a key holding "A" keeps "A" and returns
	 * false.
	 */
	public static boolean saveSetting(Context context, String key, String vl, boolean isAllow) {
		if (isEmpty(key)) {
			return false;
		}
		if (TextUtils.equals(key, DEVICE_INFO_KEY)) {
			return false;
		}
		if (isAllow) {
			writeSetting(context, key, vl);
			return true;
		}
		String result = readSetting(context, key);
		if (isEmpty(result)) {
			writeSetting(context, key, vl);
			return true;
		}
		return false;
	}

	public static String getSetting(Context context, String key) {
		if (isEmpty(key)) {
			return null;
		}
		return readSetting(context, key);
	}

	// 获取手机信息
	public static String getDeviceInfo(Context context) {
		return getDefaultDeviceInfo(context);
	}

	private static String getDefaultDeviceInfo(Context context) {
		return readSetting(context, DEVICE_INFO_KEY);
	}
	
	/**
	 * Joins android_id, a space, Build.SERIAL and then brand plus model with no separator before
	 * the brand, and hashes it with MD5. A change in any part gives a new id.
	 */
	public static String getDeviceUniqueId(Context context){
		String data = Settings.Secure.getString(context.getContentResolver(), "android_id") + SEPARATOR + Build.SERIAL;
		String sbJson = data + getDeviceModel();
		return HashUtils.md5Hex(sbJson);
	}

	public static void setDeviceInfo(Context context, String deviceInfo) {
		writeSetting(context, DEVICE_INFO_KEY, deviceInfo);
	}

	private static boolean isEmpty(String key) {
		return null == key || "".equals(key);
	}

	/**
	 * The file name or prefs entry is the MD5 of the key, so the plain key is never stored. Empty
	 * contents and decryption failures both return null.
	 */
	private static String readSetting(Context context, String key) {
		String md5Key = md5Hex(key);
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(DeviceInfoStore.class.getSimpleName(), "settingsInfoGet device key = " + key
					+ " md5Key = " + md5Key);
		}
		String contents;
		// sdcard已挂载
		if (FileUtil.isSdCardMounted()) {
			contents = (String) FileUtil.readObject(StoragePaths.getDeviceIdDir() + md5Key + ".cache");
		} else {
			PrefsStore store = new PrefsStore(context, PREFS_NAME);
			contents = store.getString(md5Key);
		}
		if (TextUtils.isEmpty(contents)) {
			return null;
		}
		// 解密
		return decrypt(contents, cacheKey, cacheIv);
	}

	/**
	 * A null vl encrypts to null and that null is stored, so a later read of the key returns null.
	 */
	private static void writeSetting(Context context, String key, String vl) {
		String md5Key = md5Hex(key);
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(DeviceInfoStore.class.getSimpleName(), "settingsInfoSet device key = " + key
					+ " md5Key = " + md5Key);
		}
		// 加密
		String enContent = encrypt(vl, cacheKey, cacheIv);
		if (FileUtil.isSdCardMounted()) {
			// sdcard已挂载
			FileUtil.saveObjectAsync(StoragePaths.getDeviceIdDir() + md5Key + ".cache", enContent);
		} else {
			PrefsStore store = new PrefsStore(context, PREFS_NAME);
			store.putString(md5Key, enContent);
		}
	}

	/**
	 * Each char is cast to a byte, keeping only its low 8 bits, so '中' (0x4E2D) is hashed as 0x2D.
	 * The result is 32 lowercase hex digits, padded with "0" for bytes below 16.
	 */
	private static String md5Hex(String key) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
			return "";
		}
		char[] keyChars = key.toCharArray();
		byte[] keyBytes = new byte[keyChars.length];
		for (int i = 0; i < keyChars.length; i++) {
			byte b = (byte) keyChars[i];
			keyBytes[i] = b;
		}
		byte[] digest = messageDigest.digest(keyBytes);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			int k = digest[i] & 0xFF;
			if (k < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(k));
		}
		return sb.toString();
	}

	public static String getDeviceModel() {
		return Build.BRAND + SEPARATOR + Build.MODEL;
	}

	/**
	 * Uses the Wi-Fi MAC first and falls back to ARP only when it is null; an empty string from a
	 * missing WifiManager is kept. Colons and hyphens are stripped, e.g. "aa:bb:cc:dd:ee:ff"
	 * becomes "aabbccddeeff".
	 */
	private static String getHardwareAddress(Context context) {
		String hardWareAddress = null;
		try {
			hardWareAddress = getWifiMacAddress(context);
			if (hardWareAddress == null) {
				hardWareAddress = getMacFromArp(context);
			}
			if (hardWareAddress != null) {
				hardWareAddress = hardWareAddress.replaceAll("[:-]", "");
			}
		} catch (Exception e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
		return hardWareAddress;
	}

	private static String getWifiMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return "";
		}
		WifiInfo info = wm.getConnectionInfo();
		// A null connection info throws here; getHardwareAddress catches it and returns null.
		return info.getMacAddress();
	}

	/**
	 * Looks up this device's own IPv4 address in the kernel ARP table and returns the
	 * hardware-address column of the matching row.
	 */
	private static String getMacFromArp(Context context) {
		String ip = getLocalIpAddress();
		if ((null == ip) || (ip.length() <= 0))
			return null;

		List<String> arpText = readLines("/proc/net/arp");
		if (null == arpText)
			return null;

		int size = arpText.size();

		if (size <= 1) {
			return null;
		}
		// Index 0 is the header row. Splitting on single spaces leaves empty pieces, which are
		// dropped, so field 0 is the IP and field 3 is the HW address.
		for (int i = 1; i < arpText.size(); i++) {
			String[] arpInfo = arpText.get(i).split(SEPARATOR);
			ArrayList<String> arrayList = new ArrayList<String>();
			String[] arrayLists = arpInfo;
			for (String string : arrayLists) {
				if ((null != string) && (string.length() > 0))
					arrayList.add(string);
			}
			if ((arrayList.size() > 4) && ((arrayList.get(0)).equalsIgnoreCase(ip))) {
				return arrayList.get(3);
			}
		}
		return null;
	}

	/**
	 * Never returns null. It gives an empty list when the file cannot be opened and the lines read
	 * so far after a read error; the reader is closed in finally.
	 */
	private static List<String> readLines(String fileName) {
		File file = new File(fileName);
		List<String> lineList = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				lineList.add(line);
			}
		} catch (IOException e) {
			if(AppLogger.isLoggingAvailable()){
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					if (AppLogger.isDebugEnabled()) {
						AppLogger.logDebug("", e);
					}
				}
			}
		}
		return lineList;
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or null if there
	 * is none or a SocketException occurs.
	 */
	private static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// 如果不是回环地址
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			System.out.println("WifiPreference IpAddress," + ex.toString());
		}
		return null;
	}
	
}
