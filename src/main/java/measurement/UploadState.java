/*
 * Component that keeps the init_time long preference in the core's shared preferences.
 */
package measurement;

public final class UploadState extends Component {
    public final LongPreference initTime;

    public UploadState(UploadController controller) {
        super(controller);
        initTime = new LongPreference(core.prefs.preferences, "init_time");
    }
}
