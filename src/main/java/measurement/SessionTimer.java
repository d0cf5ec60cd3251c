/*
 * Accumulates engagement time as the gap between successive elapsed-time readings.
 */
package measurement;

public final class SessionTimer {
    public final DelayedTask task = new DelayedTask();
    public long lastUpdateMillis;
    public long engagementMillis;

    public void update(long elapsedMillis, boolean force, boolean report) {
        // The first reading only sets the baseline; for example, readings of 1000 then 1500 add
        // 500 ms.
        if (lastUpdateMillis != 0L) {
            engagementMillis += elapsedMillis - lastUpdateMillis;
        }
        lastUpdateMillis = elapsedMillis;
    }
}
