/*
 * Holds the MeasurementCore it was built for.
 */
package measurement;

public final class BatchUploadTrigger {
    public final MeasurementCore core;

    public BatchUploadTrigger(MeasurementCore core) {
        this.core = core;
    }
}
