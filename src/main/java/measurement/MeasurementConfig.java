/*
 * Mutable settings plus flag lookups; both lookups ignore the package name and return the flag's
 * default, cast to Boolean or Long.
 */
package measurement;

public final class MeasurementConfig {
    public String debugPackage;
    public StorageConfig storageConfig;
    public String uploadUrl;
    public boolean sessionTimerDisabled;

    public boolean isSessionTimerDisabled() {
        return sessionTimerDisabled;
    }

    public boolean isFlagEnabled(String packageName, Flag flag) {
        return (Boolean) flag.get(null);
    }

    public long getFlagLong(String packageName, Flag flag) {
        return (Long) flag.get(null);
    }
}
