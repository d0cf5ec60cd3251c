/*
 * Schedules a TaskRunnable over this scheduler on the controller's work scheduler, to run
 * latencyMillis after the call.
 */
package measurement;

import ads.client.TaskRunnable;

public final class UploadScheduler {
    public final UploadController controller;

    public UploadScheduler(UploadController controller) {
        this.controller = controller;
    }

    public void scheduleUpload(long latencyMillis) {
        controller.scheduler().postDelayed(new TaskRunnable(this, false), latencyMillis);
    }
}
