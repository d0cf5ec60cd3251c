/*
 * Holds one ClientTransport, set at construction.
 */
package channel;

public final class TransportTask {
    public final ClientTransport transport;

    public TransportTask(ClientTransport transport) {
        this.transport = transport;
    }
}
