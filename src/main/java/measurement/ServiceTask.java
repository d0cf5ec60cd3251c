/*
 * Sends app metadata to the bound service as one binder transaction whose code is kind. It writes
 * the package name, the version code and the flag as 1 or 0, in that order.
 */
package measurement;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceTask implements Runnable {
    public final ServiceClient client;
    public final AppMetadata metadata;
    public final int kind;

    public ServiceTask(ServiceClient client, AppMetadata metadata, int kind) {
        this.client = client;
        this.metadata = metadata;
        this.kind = kind;
    }

    @Override
    public void run() {
        Parcel data = Parcel.obtain();
        try {
            data.writeString(metadata.packageName);
            data.writeLong(metadata.versionCode);
            data.writeInt(metadata.flag ? 1 : 0);
            // FLAG_ONEWAY with a null reply parcel means the call returns without waiting for the
            // service to handle it.
            client.binder.transact(kind, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            client.core.logger.error.messageWithArg(e, "Failed to send to the service");
        } finally {
            // Recycled in finally so the pooled parcel goes back to the pool even when transact
            // throws.
            data.recycle();
        }
    }
}
