package com.zallarix.util.cache;

import android.content.Context;

import app.file.FileUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Key/value cache that keeps each value as a serialized Java object in its own file under
 * getDirectory(context)/name. Values must be Serializable; others are not written.
 */
public class DiskCache {
    private static final String DIR_NAME = "ACache";

    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
    }

    public static File getDirectory(Context context) {
        return new File(context.getCacheDir(), DIR_NAME);
    }

    /** Opens the cache named name; an empty name opens the root directory itself. */
    public static DiskCache open(Context context, String name) {
        File dir = name == null || name.isEmpty() ? getDirectory(context) : new File(getDirectory(context), name);
        dir.mkdirs();
        return new DiskCache(dir);
    }

    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        dir.mkdirs();
        FileUtil.saveObject(fileFor(key).getAbsolutePath(), value);
    }

    public Object get(String key) {
        return FileUtil.readObject(fileFor(key).getAbsolutePath());
    }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean remove(String key) {
        return fileFor(key).delete();
    }

    private File fileFor(String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest(key.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, sb.toString());
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }
}
