/*
 * Named long value kept in an AtomicLong, so threads can update it without a lock; BackoffIncrease
 * pairs one with a current value.
 */
package channel;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public final class AtomicBackoff {
    public static final Logger log = Logger.getLogger(AtomicBackoff.class.getName());
    public final String name;
    public final AtomicLong value;

    public AtomicBackoff(String name, long value) {
        this.name = name;
        this.value = new AtomicLong(value);
    }
}
