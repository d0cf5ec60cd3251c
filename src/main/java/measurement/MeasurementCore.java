/*
 * Every measurement component holds a reference back to this object. The constructor creates five
 * core-based components, initializes each one, registers LifecycleCallbacks when the context is an
 * Application, then builds an UploadController with its UploadScheduler and posts a task for that
 * controller to the WorkScheduler. The static checks validate a component before use: a null
 * throws, and the initialized checks also call assertInitialized.
 */
package measurement;

import android.app.Application;
import android.content.Context;

import ads.client.TaskRunnable;

/** The start of the measurement part: builds its components and starts the upload controller. */
public final class MeasurementCore {
    public final Context context;
    public final WorkScheduler scheduler = new WorkScheduler();
    public final MeasurementLog logger = new MeasurementLog();
    public final MeasurementConfig config = new MeasurementConfig();
    public final MeasurementPrefs prefs;
    public final MeasurementUtils utils;
    public final AppFrontend frontend;
    public final LifecycleTracker tracker;
    public final ServiceClient serviceClient;
    public final UploadScheduler batchUploader;

    public MeasurementCore(Context context) {
        this.context = context;
        prefs = new MeasurementPrefs(this);
        utils = new MeasurementUtils(this);
        frontend = new AppFrontend(this);
        tracker = new LifecycleTracker(this);
        serviceClient = new ServiceClient(this);
        // None of these five has an UploadController, so initializing them changes no controller
        // counters.
        for (Component component : new Component[]{prefs, utils, frontend, tracker, serviceClient}) {
            component.initialize();
        }
        // A context that is not an Application skips this registration, so activity pauses then
        // produce no BackgroundEvents.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new LifecycleCallbacks(tracker));
        }
        UploadController controller = new UploadController(this, new StorageConfig());
        batchUploader = new UploadScheduler(controller);
        scheduler.post(new TaskRunnable(controller, new UploadSettings()));
    }

    public ServiceClient serviceClient() {
        return serviceClient;
    }

    public static void checkPresent(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /**
     * checkReady only tests for null, exactly as checkPresent does.
     */
    public static void checkReady(Object component) {
        checkPresent(component);
    }

    public static void checkInitialized(Component component) {
        checkPresent(component);
        component.assertInitialized();
    }

    /**
     * checkActive performs exactly the checks of checkInitialized.
     */
    public static void checkActive(Component component) {
        checkInitialized(component);
    }
}
