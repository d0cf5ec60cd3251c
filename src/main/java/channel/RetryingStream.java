/*
 * Collects frames in pending; drainPending delivers them in order to the CallStream under this
 * object's lock and then empties the list, even if a closed stream skipped them.
 */
package channel;

import java.util.ArrayList;
import java.util.List;

public final class RetryingStream {
    public final CallStream stream;
    public final List<Frame> pending = new ArrayList<>();

    public RetryingStream(CallStream stream) {
        this.stream = stream;
    }

    public synchronized void drainPending() {
        for (Frame frame : pending) {
            stream.deliver(frame);
        }
        pending.clear();
    }
}
