/*
 * Wraps a MeasurementServiceConnection, which builds one and runs it through TaskRunnable when the
 * service connects.
 */
package callback;

import measurement.MeasurementServiceConnection;

public final class ConnectionCallback {
    public final MeasurementServiceConnection connection;

    public ConnectionCallback(MeasurementServiceConnection connection) {
        this.connection = connection;
    }
}
