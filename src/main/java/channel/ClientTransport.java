/*
 * Transport that can be shut down immediately.
 */
package channel;

public interface ClientTransport {
    void shutdownNow();
}
