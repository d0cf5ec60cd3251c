/*
 * Holds the ConnectionFailedListener it was built with.
 */
package connection;

public final class ConnectionHandler {
    public final ConnectionFailedListener listener;

    public ConnectionHandler(ConnectionFailedListener listener) {
        this.listener = listener;
    }
}
