/*
 * Runs measurement work on one thread of a single-thread scheduled executor, and records that
 * thread in worker so callers can assert they are on it.
 */
package measurement;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WorkScheduler {
    public volatile Thread worker;
    /**
     * The thread factory stores each thread it creates, so worker holds the latest one and stays
     * null until the first task makes the executor create a thread.
     */
    public final ScheduledThreadPoolExecutor executor =
            new ScheduledThreadPoolExecutor(1, r -> worker = new Thread(r, "measurement-worker"));

    public void post(Runnable task) {
        executor.execute(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void assertOnWorkerThread() {
        if (Thread.currentThread() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
