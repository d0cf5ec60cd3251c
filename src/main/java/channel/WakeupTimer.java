/*
 * Delay timer for a ChannelImpl: each reschedule cancels the pending run and schedules a new
 * TaskRunnable around this timer after delayMillis; wakeUp runs the stored task directly.
 */
package channel;

import ads.client.TaskRunnable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class WakeupTimer {
    public final ChannelImpl runState;
    public final ScheduledExecutorService scheduler;
    public final long delayMillis;
    public final Runnable task;
    public volatile ScheduledFuture<?> future;

    public WakeupTimer(ChannelImpl runState, ScheduledExecutorService scheduler, long delayMillis, Runnable task) {
        this.runState = runState;
        this.scheduler = scheduler;
        this.delayMillis = delayMillis;
        this.task = task;
    }

    public void wakeUp() {
        task.run();
    }

    public synchronized void reschedule() {
        if (future != null) {
            // cancel(false) stops a run that has not yet started but lets one already in progress
            // finish.
            future.cancel(false);
        }
        future = scheduler.schedule(new TaskRunnable(this, 17), delayMillis, TimeUnit.MILLISECONDS);
    }
}
