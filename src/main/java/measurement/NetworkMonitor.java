/*
 * Reports whether the device has a connected active network, reading the connectivity service
 * through the upload controller's core context.
 */
package measurement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkMonitor {
    public final UploadController controller;

    public NetworkMonitor(UploadController controller) {
        this.controller = controller;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) controller.core.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it counts as disconnected.
        return info != null && info.isConnected();
    }
}
