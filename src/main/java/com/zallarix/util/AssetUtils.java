/*
 * Reads bundled files from the app's assets through the AssetManager held by AppContext: a whole
 * file as UTF-8 text, an integer "type" entry from net.properties, and a Drawable. Each method
 * opens its own stream and closes it in a finally block. On an IOException it logs the failure and
 * returns a fallback rather than throwing: the text "null", -1, or a null Drawable.
 */
package com.zallarix.util;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import app2.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

class AssetUtils {

    /**
     * Log tag used only by loadAssetDrawable; the other methods log under a fixed activity name.
     */
    private static final String TAG = "g";

    public static String readAssetText(String file) {
        InputStream open = null;
        byte[] buffer = null;
        try {
            open = AppContext.getInstance().getAssets().open(file);
            // The buffer is sized from available() and filled by a single read call.
            int length = open.available();
            buffer = new byte[length];
            open.read(buffer);
        } catch (IOException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        } finally {
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace("HomeActivity", e);
                    }
                }
            }
        }
        if (buffer != null) {
            try {
                return new String(buffer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("HomeActivity", e);
                }
            }
        }
        // Reached when opening the asset failed, because buffer is then still null; callers get
        // the literal text "null", not a null reference.
        return "null";
    }

    public static int getNetType() {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = AppContext.getInstance().getAssets().open("net.properties");
            properties.load(inputStream);
            // The return inside try still runs the finally block, so the stream is closed on
            // success too.
            return Integer.valueOf(properties.getProperty("type"));
        } catch (IOException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
            return -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace("HomeActivity", e);
                    }
                }
            }
        }
    }

    public static Drawable loadAssetDrawable(String file) {
        Drawable d = null;
        AssetManager am = AppContext.getInstance().getAssets();
        InputStream is = null;
        try {
            is = am.open(file);
            // A null source name is allowed here; the result is null when the stream cannot be
            // decoded as an image.
            d = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            AppLogger.logWarnWithStack(TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLogger.logWarnTrace(TAG, e);
                }
            }
        }
        return d;
    }
}
