/*
 * Snapshot taken when an activity pauses: the callbacks object plus the elapsed-realtime and
 * wall-clock times, in milliseconds.
 */
package measurement;

public final class BackgroundEvent {
    public final LifecycleCallbacks callback;
    public final long elapsedMillis;
    public final long timestampMillis;

    public BackgroundEvent(LifecycleCallbacks callback, long elapsedMillis, long timestampMillis) {
        this.callback = callback;
        this.elapsedMillis = elapsedMillis;
        this.timestampMillis = timestampMillis;
    }
}
