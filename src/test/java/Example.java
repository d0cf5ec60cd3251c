/*
 * Runs four flows in order within one test, printing results instead of asserting. The consent
 * flow sends a server reply through a RequestTask and idles the main looper so the success
 * listener runs, then shows a form and recreates its activity. The measurement flow starts a local
 * HTTP server, queues one row and waits up to ten seconds for the upload. The last flow sends one
 * frame and triggers a connection failure.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;

import ads.client.*;
import channel.*;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpServer;
import connection.ConnectionHandler;
import di.ConsentComponents;
import measurement.MeasurementCore;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** One short run of each part, as an app uses them; Robolectric is the host. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        consent();
        queueAndFilter();
        measurement();
        streamAndConnection();
    }

    void consent() {
        ConsentComponents components = new ConsentComponents(app, Runnable::run);
        ServerResponse reply = new ServerResponse();
        // Reply codes 5 and 2 map to result consent 2 and privacy options 3, the mapping
        // ConsentTest checks, so those numbers are what gets printed.
        reply.consentStatus = 5;
        reply.privacyOptionsStatus = 2;
        // Empty lists mean no stored ids and no cache operations to apply.
        reply.storedInfoIds = List.of();
        reply.cacheOperations = List.of();
        RequestTask update = new RequestTask(components, reply, () -> System.out.println("info update: success"));
        components.dispatcher.executor.execute(new TaskRunnable(update, 1));
        // result is read right after execute, which works because the request task finishes inside
        // execute. The success line prints only after the looper is idled below.
        System.out.println("consent " + update.result.consentStatus + ", privacy options " + update.result.privacyOptionsStatus);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        ConsentFormController form = new ConsentFormController(app, components.activityHolder);
        // The error listener prints only when the form is dismissed; ConsentTest shows destroying
        // its activity reports error 3 once.
        form.show(activity.get(), error -> System.out.println("form dismissed: " + error.message));
        // Recreation moves the dialog to the new activity instance, so the printed comparison is
        // true.
        activity.recreate();
        System.out.println("rotated: form shown on new activity " + (form.dialog.getOwnerActivity() == activity.get()));
        activity.pause().stop().destroy();
    }

    void queueAndFilter() {
        BloomFilter queue = new BloomFilter();
        queue.push(10, "first");
        queue.push(20, "second");
        // removeExpired(15) drops the entry at time 10 and returns it, and poll then returns the
        // one at 20, so this prints expired first, next second.
        System.out.println("queue: expired " + queue.removeExpired(15) + ", next " + queue.poll());
        // Two bitmap bytes with padding 3 give size 2 × 8 − 3 = 13, with hash count 2.
        System.out.println(BloomFilter.create(ByteString.copyFrom(new byte[]{5, 6}), 3, 2));
    }

    void measurement() throws Exception {
        CountDownLatch received = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back below for the upload URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            System.out.println("upload server got: " + new String(exchange.getRequestBody().readAllBytes()));
            // Status 204 with length -1 sends no body; 204 / 100 is 2, so the uploader treats the
            // send as success and deletes the row.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
        // Robolectric hands back this Binder when the app binds to that service component, so the
        // measurement service bind succeeds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.google.android.gms.measurement.AppMeasurementService"), new Binder());
        MeasurementCore core = new MeasurementCore(app);
        core.config.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        core.config.debugPackage = app.getPackageName();
        // The insert runs on the scheduler's single worker thread, the thread startUploads asserts
        // it is on; the values fill the data column and a timestamp.
        core.scheduler.post(() -> core.batchUploader.controller.database.database().execSQL(
                "insert into upload_queue values (?, ?)", new Object[]{"app event".getBytes(), System.currentTimeMillis()}));
        Robolectric.buildActivity(Activity.class).setup().pause();
        // await returns after the server handles one upload or after ten seconds; its result is
        // not checked, so the run continues either way.
        received.await(10, TimeUnit.SECONDS);
        System.out.println("measurement: in background " + core.tracker.inBackground);
        server.stop(0);
    }

    void streamAndConnection() {
        CallStream stream = new CallStream(new StreamListener() {
            public void onReady() {}

            public void onMessage(Frame frame) {
                System.out.println("stream got " + frame.data.length + " bytes");
            }
        });
        // Kind 20 on a FrameTask hands the two-byte frame to the stream through a RetryingStream;
        // ChannelTest shows delivery stops once the stream is closed.
        new TaskRunnable(new FrameTask(new RetryingStream(stream), new Frame("hi".getBytes())), 20).run();
        // Kind 28 runs the handler; its result listener prints whatever error code it receives.
        new TaskRunnable(new ConnectionHandler(result -> System.out.println("connection failed: " + result.errorCode)), 28).run();
    }
}
