/*
 * Typed view of one long key in SharedPreferences; get returns 0 when the key is unset, and set
 * saves asynchronously with apply.
 */
package measurement;

import android.content.SharedPreferences;

public final class LongPreference {
    public final SharedPreferences preferences;
    public final String key;

    public LongPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public long get() {
        return preferences.getLong(key, 0L);
    }

    public void set(long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
