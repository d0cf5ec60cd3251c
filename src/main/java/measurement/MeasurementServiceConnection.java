/*
 * Binder connection for a ServiceClient. On connect it records the component name and binder, then
 * runs a ConnectionCallback synchronously; on disconnect it clears only the binder, leaving the
 * component name set.
 */
package measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ads.client.TaskRunnable;
import callback.ConnectionCallback;

public final class MeasurementServiceConnection implements ServiceConnection {
    public final ServiceClient client;

    public MeasurementServiceConnection(ServiceClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The fields are set before the callback runs, so the callback sees the new binder.
        client.component = name;
        client.binder = binder;
        new TaskRunnable(new ConnectionCallback(this), 5).run();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.binder = null;
    }
}
