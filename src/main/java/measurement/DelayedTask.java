/*
 * Holds an optional Future; cancel stops it without interrupting and does nothing when it is
 * unset.
 */
package measurement;

import java.util.concurrent.Future;

public final class DelayedTask {
    public Future<?> future;

    public void cancel() {
        if (future != null) {
            future.cancel(false);
        }
    }
}
