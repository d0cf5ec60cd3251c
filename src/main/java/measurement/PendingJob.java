/*
 * Wraps a thread so that the pending job can be cancelled by interrupting it.
 */
package measurement;

public final class PendingJob {
    public final Thread thread;

    public PendingJob(Thread thread) {
        this.thread = thread;
    }

    public void cancel() {
        thread.interrupt();
    }
}
