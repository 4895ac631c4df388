package app.chat;

import android.content.Context;

import app.emoticon.EmoticonHelper;

import java.io.File;
import java.util.Locale;

/**
 * Chat start-up and the chat media folders that "clear cache" measures and empties.
 */
public class ChatInitializer {

    private static final float BYTES_PER_MB = 1024f * 1024f;

    private ChatInitializer() {
    }

    /**
     * Loads the emoticon sets used by the chat keyboard and by message text.
     */
    public static void init() {
        EmoticonHelper.initialize();
    }

    /**
     * Total size of the files under the folders, as megabytes with two decimals and "M", e.g.
     * "1.50M"; "0.00M" when they are empty or missing. The context is not needed for absolute
     * paths.
     */
    public static String getDirectoriesSize(Context context, String[] directories) {
        long total = 0;
        if (directories != null) {
            for (String dir : directories) {
                if (dir != null) {
                    total += sizeOf(new File(dir));
                }
            }
        }
        return String.format(Locale.US, "%.2fM", total / BYTES_PER_MB);
    }

    /**
     * Deletes everything inside the folders; the folders themselves stay.
     */
    public static void deleteDirectories(Context context, String[] directories) {
        if (directories == null) {
            return;
        }
        for (String dir : directories) {
            if (dir == null) {
                continue;
            }
            File[] children = new File(dir).listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
