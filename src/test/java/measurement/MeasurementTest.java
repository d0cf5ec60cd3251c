package measurement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import ads.client.TaskRunnable;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Delayed;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> calls = new ArrayList<>();
    MeasurementCore core;
    NetworkInfo network;

    /**
     * Each round drains the main looper, then waits for a no-op submitted to the scheduler's
     * executor. Repeating lets work that hops between the two settle; chains longer than three
     * hops are not awaited.
     */
    void await() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            core.scheduler.executor.submit(() -> {}).get();
        }
    }

    /**
     * Matches the whole log message exactly, not a substring.
     */
    static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals(message));
    }

    void start() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        network = connectivity.getActiveNetworkInfo();
        // Init starts with no active network, so its upload request is skipped. The saved network
        // is put back only when a test wants uploads to run.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Binding the measurement service yields this binder. Each transaction records its code,
        // the first string in the parcel and the calling thread, for example "2 <package>
        // measurement-worker".
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.google.android.gms.measurement.AppMeasurementService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        calls.add(code + " " + data.readString() + " " + Thread.currentThread().getName());
                        return true;
                    }
                });
        // Built after the shadows are set, so its init already sees no network and the fake
        // service.
        core = new MeasurementCore(app);
        await();
    }

    @Test
    public void initRegistersComponentsPrunesTriggerUrisAndRecordsInitTimeOnce() throws Exception {
        start();
        UploadController controller = core.batchUploader.controller;
        assertEquals(5, controller.registeredComponents);
        assertEquals(5, controller.initializedComponents);
        assertTrue(controller.initialized.get());
        assertTrue(logged("Network not connected, ignoring upload request"));
        long initTime = controller.uploadState.initTime.get(), now = System.currentTimeMillis();
        assertTrue(initTime > 0);
        long maxAge = (Long) Flags.TRIGGER_URI_MAX_AGE.get(null);
        // Rows are one minute older than the max age, current, and more than the max age in the
        // future. Both outer rows are pruned ("rowsDeleted: 2"), so only the current one is left.
        for (long t : new long[]{now - maxAge - 60000, now, now + maxAge + 60000}) {
            controller.database.database().execSQL("insert into trigger_uris values (?, ?)", new Object[]{"u" + t, t});
        }
        // The rerun registers and initializes the five components again, so the log reads 6 + 5 =
        // 11 registered and 5 + 5 = 10 initialized.
        controller.registeredComponents++;
        core.scheduler.post(new TaskRunnable(controller, new UploadSettings()));
        await();
        assertEquals(1, controller.database.database().query("trigger_uris", null, null, null, null, null, null).getCount());
        assertTrue(logged("Deleted stale trigger uris. rowsDeleted: 2"));
        // Init time is recorded once; the second run keeps it.
        assertEquals(initTime, controller.uploadState.initTime.get());
        assertTrue(logged("Not all upload components initialized: 11, 10"));
    }

    @Test
    public void uploadsPostQueuedRowsOnlyWithNetwork() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the upload URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            calls.add(new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends the 204 with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        start();
        core.config.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
        android.database.sqlite.SQLiteDatabase db = core.batchUploader.controller.database.database();
        // Both rows carry the current time, so neither counts as stale.
        db.execSQL("insert into upload_queue values (?, ?), (?, ?)", new Object[]{"one".getBytes(), System.currentTimeMillis(), "two".getBytes(), System.currentTimeMillis()});
        core.batchUploader.scheduleUpload(0);
        await();
        assertEquals(List.of(), calls);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        core.batchUploader.scheduleUpload(0);
        await();
        server.stop(0);
        // Each queued row is posted as its own request body, in insertion order, and then removed
        // from the queue.
        assertEquals(List.of("one", "two"), calls);
        assertEquals(0, db.query("upload_queue", null, null, null, null, null, null).getCount());
    }

    @Test
    public void backgroundStoresStateSendsMetadataThroughBoundServiceAndSchedulesUpload() throws Exception {
        start();
        // Fake timer future, so the test can see that going to background cancels it.
        FutureTask<Void> timerTask = new FutureTask<>(() -> null);
        core.tracker.sessionTimer.task.future = timerTask;
        Robolectric.buildActivity(Activity.class).setup().pause();
        await();
        assertTrue(core.prefs.backgroundFlag.get());
        assertTrue(core.tracker.inBackground);
        // Robolectric's clock does not advance on its own, so the stored time equals the current
        // reading.
        assertEquals(SystemClock.elapsedRealtime(), core.tracker.sessionTimer.lastUpdateMillis);
        assertTrue(timerTask.isCancelled());
        assertEquals(List.of("2 " + app.getPackageName() + " measurement-worker"), calls);
        assertTrue(logged("[sgtm] Scheduling batch upload with minimum latency in millis: 5000"));

        // Second pause with the debug package set and the component pointing elsewhere: no new
        // binder call, and the upload latency drops from 5000 to 1000 ms.
        core.config.debugPackage = app.getPackageName();
        core.serviceClient.component = new ComponentName("old.service", "S");
        Robolectric.buildActivity(Activity.class).setup().pause();
        await();
        assertEquals(1, calls.size());
        assertTrue(logged("[sgtm] Scheduling batch upload with minimum latency in millis: 1000"));
    }

    @Test
    public void triggerNeedsPermissionAndBatchTriggerSchedulesUpload() throws Exception {
        start();
        core.scheduler.post(new TaskRunnable(core, 8));
        await();
        assertTrue(logged("registerTrigger called but app not eligible"));
        shadowOf(app).grantPermissions("android.permission.ACCESS_ADSERVICES_ATTRIBUTION");
        // The pending job's thread must be interrupted. The job is cleared off the test thread, so
        // it is polled, with no timeout.
        Thread pending = new Thread(() -> {});
        core.frontend.pendingJob = new PendingJob(pending);
        core.scheduler.post(new TaskRunnable(core, 8));
        while (core.frontend.pendingJob != null) {
            Thread.sleep(10);
        }
        await();
        assertTrue(pending.isInterrupted());
        assertTrue(calls.get(0).startsWith("3 "));

        new TaskRunnable(new BatchUploadTrigger(core), 9).run();
        // Run on the test thread; it queues one task delayed about 60000 ms, with ±1000 ms allowed
        // for time passing before the peek.
        assertEquals(60000, ((Delayed) core.scheduler.executor.getQueue().peek()).getDelay(TimeUnit.MILLISECONDS), 1000);
    }
}
