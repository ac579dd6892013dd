/*
 * Wraps one private SharedPreferences file for the app, held by a lazily made singleton. Booleans
 * and ints are stored directly. Other objects are written as JSON with Gson and parsed back into
 * the requested class on get. Every write uses apply.
 */
package cn.evsafen.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences; objects are kept as JSON.
 */
public class PreferenceHelper {

    private static final String NAME = "nfb_preference";
    private static PreferenceHelper instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        // When the stored application context differs from the caller's, a fresh instance is
        // built.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background. The new value is visible to the next get at
        // once.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putObject(String key, Object value) {
        preferences.edit().putString(key, GsonUtil.GsonString(value)).apply();
    }

    /**
     * null when nothing was stored under the key.
     */
    public <T> T getObject(String key, Class<T> cls) {
        String json = preferences.getString(key, null);
        // If the stored text does not match the class's shape, Gson throws instead of returning
        // null.
        return json == null ? null : GsonUtil.GsonToBean(json, cls);
    }
}
