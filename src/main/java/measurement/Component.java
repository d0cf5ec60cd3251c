package measurement;

/**
 * A part of the measurement core. Built on an UploadController, it counts itself there as
 * registered and, once initialized, as initialized.
 */
public class Component {
    public final MeasurementCore core;
    public final UploadController controller;
    public boolean initialized;

    public Component(MeasurementCore core) {
        this.core = core;
        // A component built straight on the core is counted on no controller.
        this.controller = null;
    }

    public Component(UploadController controller) {
        this.core = controller.core;
        this.controller = controller;
        // Counted as registered at construction, before initialize is called.
        controller.registeredComponents++;
    }

    public void initialize() {
        initialized = true;
        if (controller != null) {
            // Each call adds one, so calling initialize twice counts twice.
            controller.initializedComponents++;
        }
    }

    public void assertOnWorkerThread() {
        core.scheduler.assertOnWorkerThread();
    }

    public void assertInitialized() {
        // Any check made before initialize throws.
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
