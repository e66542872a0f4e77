package com.zalrotra.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.Set;

/**
 * Process-wide wrapper over the "Prefs" file; every save and remove commits at once through
 * apply().
 */
public class Prefs {

    private final static String TAG = "Prefs";
    private static Gson GSON = new Gson();
    static Prefs instance;
    /**
     * One editor is shared by all calls, so every write goes through this same object.
     */
    static SharedPreferences.Editor editor;
    static SharedPreferences sharedPreferences;

    Prefs(Context context) {
        new TypeToken<Object>() {
        }.getType();
        sharedPreferences = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Returns the shared Prefs instance, building it on first use.
     *
     * @param context - Application context must not be null.
     */
    public static Prefs with(Context context) {
        // Not synchronized, and only the first caller's context is used; later contexts are
        // ignored.
        if (instance == null)
            instance = new Builder(context).build();
        return instance;
    }


    /**
     * Retrieves all values from the preferences.
     *
     * @return a Map containing a list of pairs key/value
     */
    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

    /**
     * Retrieves a boolean value from the preferences.
     *
     * @return the preference value if it exists, or <code>default</code>.
     */
    public boolean getBoolean(String key, boolean default_value) {
        return sharedPreferences.getBoolean(key, default_value);
    }

    /**
     * Retrieves a float value from the preferences.
     *
     * @return the preference value if it exists, or <code>default</code>.
     */
    public float getFloat(String key, float default_value) {
        return sharedPreferences.getFloat(key, default_value);
    }

    /**
     * Retrieves a int value from the preferences.
     *
     * @return the preference value if it exists, or <code>default</code>.
     */
    public int getInt(String key, int default_value) {
        return sharedPreferences.getInt(key, default_value);
    }

    /**
     * Retrieves a long value from the preferences.
     *
     * @return the preference value if it exists, or <code>default</code>.
     */
    public long getLong(String key, long default_value) {
        return sharedPreferences.getLong(key, default_value);
    }

    /**
     * Retrieves an object from the preferences.
     *
     * @return an instance object of type <T> if it exists, or null. Throws an IllegalArgumentException if the stored value cannot be read as that type.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        // A key saved with another type makes getString throw ClassCastException, outside the try
        // below.
        String gson = sharedPreferences.getString(key, null);
        if (gson == null) {
            return null;
        } else {
            try {
                // Any parse failure is rethrown as IllegalArgumentException, so a missing key
                // (null) and a bad value are told apart.
                return GSON.fromJson(gson, classOfT);
            } catch (Exception e) {
                throw new IllegalArgumentException("Object storaged with key " + key
                        + " is instanceof other class");
            }
        }
    }

    /**
     * Retrieves a string value from the preferences.
     *
     * @return the preference value if it exists, or <code>default</code>.
     */
    public String getString(String key, String default_value) {
        return sharedPreferences.getString(key, default_value);
    }

    /**
     * Retrieves a list of string values from the preferences.
     *
     * @return the preference value if it exists, or <code>default</code>.
     */
    public Set<String> getStringSet(String key, Set<String> default_value) {
        // The returned set belongs to SharedPreferences and should not be modified.
        return sharedPreferences.getStringSet(key, default_value);
    }

    /**
     * Remove a preference.
     */
    public void remove(String key) {
        editor.remove(key).apply();
    }

    /**
     * Remove all data pairs from shared preferences
     */
    public void removeAll() {
        // clear() removes every key, including ones written earlier by this class.
        editor.clear();
        editor.apply();
    }

    /**
     * Store a float value in the preferences editor.
     */
    public void save(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    /**
     * Store a int value in the preferences editor.
     */
    public void save(String key, int value) {
        editor.putInt(key, value).apply();
    }

    /**
     * Store a long value in the preferences editor.
     */
    public void save(String key, long value) {
        editor.putLong(key, value).apply();
    }

    /**
     * Store a object value in the preferences editor.
     */
    public void save(String key, Object value) {
        // A null value is reported before a bad key.
        if (value == null)
            throw new IllegalArgumentException("object is null");
        if (key == null || key.equals(""))
            throw new IllegalArgumentException("key is empty or null");
        // Stored as JSON text; read it back with getObject. A String passed as Object is stored
        // with JSON quotes, unlike save(String, String).
        editor.putString(key, GSON.toJson(value)).apply();
    }

    /**
     * Store a string value in the preferences editor.
     */
    public void save(String key, String value) {
        editor.putString(key, value).apply();
    }

    /**
     * Store a set of string values in the preferences editor.
     */
    public void save(String key, Set<String> value) {
        editor.putStringSet(key, value).apply();
    }

    /**
     * Store a boolean value in the preferences editor.
     */
    public void save(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    private static class Builder {
        private final Context context;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Keeps the application context so the shared instance does not hold an Activity.
            this.context = context.getApplicationContext();
        }

        public Prefs build() {
            return new Prefs(context);
        }
    }

}
