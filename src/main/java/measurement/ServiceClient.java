/*
 * Binds to the measurement service and runs tasks against its binder once a binder is present.
 * While binder is set, enqueue runs a task at once. Otherwise it adds the task to pending and
 * posts a TaskRunnable over the connection on the core's scheduler. connect records the target
 * component, then starts the bind.
 */
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import ads.client.TaskRunnable;

import java.util.ArrayList;
import java.util.List;

public final class ServiceClient extends Component {
    public final MeasurementServiceConnection connection = new MeasurementServiceConnection(this);
    public final List<Runnable> pending = new ArrayList<>();
    public volatile IBinder binder;
    public volatile ComponentName component;

    public ServiceClient(MeasurementCore core) {
        super(core);
    }

    /**
     * True only when a component has been recorded and its package differs from this app's
     * package, so it is false before connect.
     */
    public boolean isRemoteService() {
        return component != null && !component.getPackageName().equals(core.context.getPackageName());
    }

    /**
     * Builds metadata from the package name and long version code; if the package lookup fails,
     * the warning is logged and the version stays 0.
     */
    public AppMetadata buildAppMetadata(boolean flag) {
        Context context = core.context;
        long version = 0L;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            core.logger.warning.messageWithArg(e, "Package info not found");
        }
        return new AppMetadata(context.getPackageName(), version, flag);
    }

    /**
     * Synchronized so that checking binder and adding to pending happen as one step for concurrent
     * callers.
     */
    public synchronized void enqueue(Runnable task) {
        if (binder != null) {
            task.run();
            return;
        }
        pending.add(task);
        core.scheduler.post(new TaskRunnable(connection, 4));
    }

    public static void connect(ServiceClient client, ComponentName component) {
        // Stored before bindService, so isRemoteService already reflects the target while the bind
        // is in progress.
        client.component = component;
        // BIND_AUTO_CREATE has the system create the service if it is not already running.
        client.core.context.bindService(new Intent().setComponent(component), client.connection, Context.BIND_AUTO_CREATE);
    }
}
