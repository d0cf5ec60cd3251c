/*
 * Tracks whether the channel is idle. exitIdle marks the channel running and, when a positive
 * timeout was given, restarts a WakeupTimer whose task sets it idle again.
 */
package channel;

import rpc.Status;

import java.util.concurrent.ScheduledExecutorService;

public final class ChannelImpl {
    public static final Status SHUTDOWN_STATUS = Status.UNAVAILABLE.withDescription("Channel shutdown invoked");
    public final SyncContext syncContext = new SyncContext();
    public final boolean idleEnabled;
    public final WakeupTimer idleTimer;
    public volatile boolean idle = true;

    public ChannelImpl(ScheduledExecutorService scheduler, long idleTimeoutMillis) {
        // A timeout of zero or less disables the timer, so after exitIdle the channel stays
        // running, with no timer to return it to idle.
        this.idleEnabled = idleTimeoutMillis > 0;
        this.idleTimer = new WakeupTimer(this, scheduler, idleTimeoutMillis, () -> idle = true);
    }

    public boolean isRunning() {
        return !idle;
    }

    public void exitIdle() {
        idle = false;
        if (idleEnabled) {
            idleTimer.reschedule();
        }
    }
}
