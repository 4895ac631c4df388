/*
 * Reads JSON files from the app's assets and maps them to objects with Gson, either to a Class or
 * to a reflective Type for generic targets. Both parsers return null when the asset can't be
 * opened or read, so callers must handle null. parseLink derives a path from a LinkModel and hands
 * it to parseAsset.
 */
package com.jallenia.douqu;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.AppLogger;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import app2.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class JsonAssetLoader {

    public static <T> T parseLink(Class<T> cls, LinkModel model) {
        String path = linkUrl(model);
        return parseAsset(cls, path);
    }

    private static String linkUrl(LinkModel model) {
        return "";
    }

    /**
     * Opens the asset, streams it through a JsonReader into Gson, and closes the stream in finally
     * on success as well as failure. I/O errors are logged as warnings only when logging is
     * available; Gson's own runtime exceptions are not caught here.
     */
    public static <T>  T parseAsset(Class<T> cls, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = AppContext.getInstance().getAssets().open(fileName);
            InputStreamReader isr = new InputStreamReader(inputStream);
            JsonReader jsonReader = new JsonReader(isr);
            Gson gson = new Gson();
            return (T) gson.fromJson(jsonReader, cls);

        } catch (IOException ex) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(JsonAssetLoader.class.getSimpleName(), ex);
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace(JsonAssetLoader.class.getSimpleName(), ex);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Works the same as parseAsset but takes a Type, for generic targets such as a List of a
     * model; try-with-resources closes the stream.
     */
    public static <T> T parseAssetType(Type type, String fileName){
        try (InputStream inputStream = AppContext.getInstance().getAssets().open(fileName)) {
            InputStreamReader isr = new InputStreamReader(inputStream);
            JsonReader jsonReader = new JsonReader(isr);
            Gson gson = new Gson();
            return gson.fromJson(jsonReader, type);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
