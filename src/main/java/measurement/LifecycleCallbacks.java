/*
 * Activity lifecycle listener that MeasurementCore registers on the application. Only pauses are
 * acted on: each pause becomes a BackgroundEvent posted to the core's WorkScheduler, and every
 * other callback is empty.
 */
package measurement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import ads.client.TaskRunnable;

public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final LifecycleTracker tracker;

    public LifecycleCallbacks(LifecycleTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Both clocks are read on the pausing thread, so the event records the time of the pause
        // rather than the time the scheduler runs it; elapsedRealtime is monotonic, while
        // currentTimeMillis can jump.
        BackgroundEvent event = new BackgroundEvent(this, SystemClock.elapsedRealtime(), System.currentTimeMillis());
        tracker.core.scheduler.post(new TaskRunnable(event, 6));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
