/*
 * Drains a ServiceClient's pending tasks: it copies and clears the list while holding the client's
 * lock, then runs each copied task after the lock is released.
 */
package measurement;

import java.util.ArrayList;
import java.util.List;

public final class ClientTask implements Runnable {
    public final ServiceClient client;
    public final int kind;

    public ClientTask(ServiceClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        List<Runnable> tasks;
        synchronized (client) {
            tasks = new ArrayList<>(client.pending);
            client.pending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
