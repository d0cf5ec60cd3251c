/*
 * Tracks a volatile connected flag; disconnect logs the given reason at info level before clearing
 * the flag.
 */
package api;

import java.util.logging.Logger;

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
