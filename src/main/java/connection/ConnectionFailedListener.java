/*
 * Callback that receives a ConnectionResult when a connection fails.
 */
package connection;

import common.ConnectionResult;

public interface ConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
}
