/*
 * Typed view of one boolean key in SharedPreferences; get returns false when the key is unset, and
 * set saves asynchronously with apply.
 */
package measurement;

import android.content.SharedPreferences;

public final class BooleanPreference {
    public final SharedPreferences preferences;
    public final String key;

    public BooleanPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public boolean get() {
        return preferences.getBoolean(key, false);
    }

    public void set(boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
