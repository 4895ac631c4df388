package app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file holding strings.
 */
public class PrefsStore {

    private final SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // Written at once: the photo path must survive the process being killed while the camera runs.
        prefs.edit().putString(key, value).commit();
    }

    /** The stored string, or null when none is stored. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }
}
