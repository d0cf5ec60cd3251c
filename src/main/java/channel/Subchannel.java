/*
 * Holds an executor plus mutable active and pending transports, which ShutdownTask shuts down.
 */
package channel;

import java.util.concurrent.Executor;

public final class Subchannel {
    public final Executor executor;
    public ManagedTransport activeTransport;
    public ManagedTransport pendingTransport;

    public Subchannel(Executor executor) {
        this.executor = executor;
    }
}
