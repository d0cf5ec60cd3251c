/*
 * Accepts tasks from any thread and runs them in FIFO order on whichever thread calls drain.
 */
package channel;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SyncContext {
    public final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public void execute(Runnable task) {
        queue.add(task);
    }

    public void drain() {
        Runnable task;
        // Tasks added while a drain is running are picked up by the same loop.
        while ((task = queue.poll()) != null) {
            task.run();
        }
    }
}
