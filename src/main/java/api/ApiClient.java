package api;

import java.util.logging.Logger;

/** A client of a remote API that is connected or not. */
public class ApiClient {
    public static final Logger log = Logger.getLogger(ApiClient.class.getName());
    public volatile boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect(String reason) {
        log.info(reason);
        connected = false;
    }
}
