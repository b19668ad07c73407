// Stand-in for Hawk (com.orhanobut.hawk): key-value storage in SharedPreferences, each value kept as Gson JSON with its class name.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * A value is stored as "class name##JSON", so get returns the type that was put. Values are
 * written with commit() and so survive a restart.
 */
public final class Hawk {
    private static final String DELIMITER = "##";
    private static final Gson GSON = new Gson();
    private static SharedPreferences preferences;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    static void build(Context context) {
        preferences = context.getSharedPreferences("Hawk2", Context.MODE_PRIVATE);
    }

    /**
     * Putting null deletes the key.
     */
    public static <T> boolean put(String key, T value) {
        if (value == null) {
            return delete(key);
        }
        // Only the outer class is recorded, so List or Map elements come back as Gson's default
        // types, unlike Hawk.
        String stored = value.getClass().getName() + DELIMITER + GSON.toJson(value);
        return preferences.edit().putString(key, stored).commit();
    }

    public static <T> T get(String key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        int index = stored.indexOf(DELIMITER);
        try {
            Class<?> type = Class.forName(stored.substring(0, index));
            return (T) GSON.fromJson(stored.substring(index + DELIMITER.length()), type);
        } catch (ClassNotFoundException e) {
            return defaultValue;
        }
    }

    public static boolean delete(String key) {
        return preferences.edit().remove(key).commit();
    }
}
