/*
 * Transport shut down with a Status; ShutdownTask calls it for both transports of a subchannel.
 */
package channel;

import rpc.Status;

public interface ManagedTransport {
    void shutdown(Status status);
}
