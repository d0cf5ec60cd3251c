/*
 * Holds the measurement components used for uploading and drains the upload_queue table to the
 * configured URL. Scheduler, config and logger come from the shared core. The component fields are
 * assigned after construction, so startUploads needs networkMonitor and database to be set first.
 * startUploads must run on the scheduler's worker thread and sends one POST per queued row. A row
 * is deleted only after a 2xx reply, so rows that fail stay queued for a later call.
 */
package measurement;

import android.database.Cursor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Clock;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UploadController {
    public final MeasurementCore core;
    public final StorageConfig storageConfig;
    public NetworkMonitor networkMonitor;
    public MeasurementDatabase database;
    public UploadState uploadState;
    public ConfigStore configStore;
    public EventFilter eventFilter;
    public SessionStore sessionStore;
    public UploadScheduler uploadScheduler;
    public int registeredComponents;
    public int initializedComponents;
    public final AtomicBoolean initialized = new AtomicBoolean();

    public UploadController(MeasurementCore core, StorageConfig storageConfig) {
        this.core = core;
        this.storageConfig = storageConfig;
    }

    public WorkScheduler scheduler() {
        return core.scheduler;
    }

    public MeasurementConfig config() {
        return core.config;
    }

    public MeasurementLog logger() {
        return core.logger;
    }

    /**
     * Returns the system UTC clock on each call; no clock is stored in the controller.
     */
    public Clock clock() {
        return Clock.systemUTC();
    }

    public static void ensureInitialized(Component component) {
        MeasurementCore.checkInitialized(component);
    }

    public void startUploads() {
        // Throws IllegalStateException when called off the worker thread, before any network or
        // database access happens.
        scheduler().assertOnWorkerThread();
        if (!networkMonitor.isConnected()) {
            logger().verbose.message("Network not connected, ignoring upload request");
            return;
        }
        // Rows come in ascending rowid order, and column 1 is the data blob. The
        // try-with-resources closes the cursor on every exit, including the early return on a
        // failed status.
        try (Cursor rows = database.database().query("upload_queue", new String[]{"rowid", "data"}, null, null, null, null, "rowid")) {
            while (rows.moveToNext()) {
                HttpURLConnection connection = (HttpURLConnection) new URL(config().uploadUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(rows.getBlob(1));
                }
                // Reading the response code completes the request and waits for the server's
                // reply.
                int code = connection.getResponseCode();
                connection.disconnect();
                // Integer division keeps only the status class. For example, 204 gives 2 and
                // continues, while 503 gives 5 and stops the loop with that row kept.
                if (code / 100 != 2) {
                    logger().warning.messageWithArg(code, "Upload failed with status");
                    return;
                }
                // The row is removed only after success, so a failed row is sent again on the next
                // startUploads.
                database.database().delete("upload_queue", "rowid = ?", new String[]{rows.getString(0)});
            }
        } catch (IOException e) {
            logger().error.messageWithArg(e, "Upload failed");
        }
    }
}
