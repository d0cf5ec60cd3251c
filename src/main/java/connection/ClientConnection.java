/*
 * Wrapper whose connect delegates to the wrapped ApiClient, which sets its connected flag.
 */
package connection;

import api.ApiClient;

public final class ClientConnection {
    public final ApiClient client;

    public ClientConnection(ApiClient client) {
        this.client = client;
    }

    public void connect() {
        client.connect();
    }
}
