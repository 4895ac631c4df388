/*
 * Keeps a process-wide map from type codes to last-update timestamps, persists it to a file in the
 * temporary directory, and formats times for display. putUpdateTime and getUpdateTime work on
 * memory only. saveUpdateTimes and loadUpdateTimes move the whole map to and from storage, and a
 * load replaces anything put since.
 */
package com.zallarix.util;

import android.text.TextUtils;

import app.file.FileUtil;
import app.file.StoragePaths;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class UpdateTimeUtils {

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;

    private static String storageKey;
    private static HashMap<Integer, Long> updateTimes;

    public static void putUpdateTime(int type, long time) {
        if (updateTimes == null) {
            updateTimes = new HashMap<>();
        }
        updateTimes.put(type, time);
    }

    public static long getUpdateTime(int type) {
        if (updateTimes == null) {
            return -1;
        } else {
            Long l = updateTimes.get(type);
            // A missing map, a missing type and a non-positive time all return -1.
            return l == null || l <= 0 ? -1 : l;
        }
    }

    public static void saveUpdateTimes() {
        if (TextUtils.isEmpty(storageKey)) {
            storageKey = StoragePaths.getTempDir() + "last_update_time";
        }
        FileUtil.saveObjectAsync(storageKey, updateTimes);
    }

    public static void loadUpdateTimes() {
        if (TextUtils.isEmpty(storageKey)) {
            storageKey = StoragePaths.getTempDir() + "last_update_time";
        }
        updateTimes = (HashMap<Integer, Long>) FileUtil.readObject(storageKey);
    }

    public static String formatTime(long time) {
        // Uses the default time zone; March 5 at 14:07 gives "3-5 14:07".
        return new SimpleDateFormat("M-d HH:mm").format(time);
    }

    public static int hashKey(String ...keys) {
        StringBuilder sb = new StringBuilder();
        // Delimiting each key with # keeps ("ab","c") and ("a","bc") apart as "#ab#c#" and
        // "#a#bc#"; calling with no keys hashes "#".
        sb.append("#");
        for (String key : keys) {
            sb.append(key);
            sb.append("#");
        }
        return sb.toString().hashCode();
    }
}
