/*
 * Sends one ServiceTask of this kind to the core's ServiceClient and marks the frontend's
 * pendingJob with the current thread for the duration of the run.
 */
package measurement;

/** Kind 3: the trigger registration job, sent to the measurement service. */
public final class FrontendTask implements Runnable {
    public final AppFrontend frontend;
    public final int kind;

    public FrontendTask(AppFrontend frontend, int kind) {
        this.frontend = frontend;
        this.kind = kind;
    }

    @Override
    public void run() {
        PendingJob job = new PendingJob(Thread.currentThread());
        frontend.pendingJob = job;
        ServiceClient client = frontend.core.serviceClient();
        client.enqueue(new ServiceTask(client, client.buildAppMetadata(false), kind));
        // The marker is cleared only if it is still this run's job, so a newer run that replaced
        // it keeps its own marker.
        if (frontend.pendingJob == job) {
            frontend.pendingJob = null;
        }
    }
}
