// Replacement for the Tray preferences library (net.grandcentrix.tray), which no registry serves.
// Written from this app's callers: only the members they use, stored in Android SharedPreferences.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.OnTrayPreferenceChangeListener;
import net.grandcentrix.tray.core.TrayItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One named module of string values. Numbers and booleans are stored as their text and parsed
 * when read; a value that does not parse reads as the default.
 */
public class TrayPreferences {

    private final SharedPreferences preferences;
    private final String module;
    // SharedPreferences keeps its listeners weakly, so the wrappers are held here.
    private final Map<OnTrayPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener>
            listeners = new HashMap<>();

    public TrayPreferences(Context context, String module, int version) {
        this.module = module;
        this.preferences = context.getApplicationContext()
                .getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
    }

    public boolean put(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(preferences.getString(key, null));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(preferences.getString(key, null));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = preferences.getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }

    /** The listener gets each changed item of this module, on the main thread. */
    public void registerOnTrayPreferenceChangeListener(final OnTrayPreferenceChangeListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener wrapper = (prefs, key) ->
                listener.onTrayPreferenceChanged(Collections.singletonList(
                        new TrayItem(module, key, prefs.getString(key, null))));
        listeners.put(listener, wrapper);
        preferences.registerOnSharedPreferenceChangeListener(wrapper);
    }

    public void unregisterOnTrayPreferenceChangeListener(OnTrayPreferenceChangeListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener wrapper = listeners.remove(listener);
        if (wrapper != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(wrapper);
        }
    }
}
