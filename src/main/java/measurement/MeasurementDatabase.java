/*
 * Component that opens the private measurement.db, creates both tables if they are missing, and on
 * prune deletes upload-queue rows older than seven days.
 */
package measurement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class MeasurementDatabase extends Component {
    public static final long QUEUE_MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;
    public SQLiteDatabase database;

    public MeasurementDatabase(UploadController controller) {
        super(controller);
    }

    @Override
    public void initialize() {
        database = core.context.openOrCreateDatabase("measurement.db", Context.MODE_PRIVATE, null);
        database.execSQL("create table if not exists trigger_uris (uri text, timestamp_millis integer)");
        database.execSQL("create table if not exists upload_queue (data blob, created_millis integer)");
        // super.initialize runs only after the tables exist, so a failed open leaves the component
        // uninitialized and assertInitialized still throws.
        super.initialize();
    }

    public SQLiteDatabase database() {
        return database;
    }

    public boolean isAvailable() {
        return database != null && database.isOpen();
    }

    public void prune() {
        // For example, at now = 1,000,000,000,000 the cutoff is 999,395,200,000, and only rows
        // created strictly before it are deleted.
        long cutoff = System.currentTimeMillis() - QUEUE_MAX_AGE_MILLIS;
        database.delete("upload_queue", "created_millis < ?", new String[]{String.valueOf(cutoff)});
    }
}
