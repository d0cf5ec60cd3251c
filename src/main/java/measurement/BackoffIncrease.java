/*
 * Pairs an AtomicBackoff with a value recorded as current.
 */
package measurement;

import channel.AtomicBackoff;

public final class BackoffIncrease {
    public final AtomicBackoff backoff;
    public final long current;

    public BackoffIncrease(AtomicBackoff backoff, long current) {
        this.backoff = backoff;
        this.current = current;
    }
}
