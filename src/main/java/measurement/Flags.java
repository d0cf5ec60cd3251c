/*
 * Long defaults carry L so that the Long cast in MeasurementConfig.getFlagLong succeeds; the max
 * age is 7 * 24 * 60 * 60 * 1000 = 604800000, the same product MeasurementDatabase uses for its
 * queue age.
 */
package measurement;

public final class Flags {
    public static final Flag SGTM_UPLOAD = new Flag("sgtm_upload", true);
    public static final Flag UPLOAD_MIN_LATENCY = new Flag("upload_min_latency", 5000L);
    public static final Flag TRIGGER_URI_MAX_AGE = new Flag("trigger_uri_max_age", 7L * 24 * 60 * 60 * 1000);
    public static final Flag BATCH_UPLOAD_DELAY = new Flag("batch_upload_delay", 60000L);
}
