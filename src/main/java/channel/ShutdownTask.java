/*
 * Shuts down a subchannel's active and pending transports with one status, skipping any transport
 * that is null.
 */
package channel;

import rpc.Status;

public final class ShutdownTask implements Runnable {
    public final Subchannel subchannel;
    public final Status status;
    public final int kind;

    public ShutdownTask(Subchannel subchannel, Status status, int kind) {
        this.subchannel = subchannel;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Both fields are read once when the loop starts, so a transport assigned after that point
        // is not shut down by this run.
        for (ManagedTransport transport : new ManagedTransport[]{subchannel.activeTransport, subchannel.pendingTransport}) {
            if (transport != null) {
                transport.shutdown(status);
            }
        }
    }
}
