/*
 * Reads and writes strings in the device-wide Settings.System table, each under the MD5 hex of the
 * caller's key; the device id is one such value.
 */
package com.zallarix.util;

import android.content.Context;
import android.provider.Settings;

import app2.AppContext;

public class DeviceIdStore {

    public static final String DEVICE_ID_KEY = HashUtils.md5Hex("zallarix_deviceUId");
    public static boolean deviceIdLoaded = false;

    public static String getDeviceId() {
        // DEVICE_ID_KEY is already a hash and getSystemSetting hashes it again, so the stored name
        // is the MD5 of that MD5; putSystemSetting does the same, so reads and writes agree.
        return getSystemSetting(DEVICE_ID_KEY);
    }

    public static void setDeviceId(String id) {
        putSystemSetting(DEVICE_ID_KEY, id);
    }


    public static String getSystemSetting(String key) {
        Context context = AppContext.getInstance().getApplication();
        key = HashUtils.md5Hex(key);
        return Settings.System.getString(context.getContentResolver(), key);
    }

    public static void putSystemSetting(String key, String value) {
        Context context = AppContext.getInstance().getApplication();
        key = HashUtils.md5Hex(key);
        Settings.System.putString(context.getContentResolver(), key, value);
    }

}
