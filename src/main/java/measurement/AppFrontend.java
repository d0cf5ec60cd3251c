/*
 * Component with a volatile pendingJob, which FrontendTask sets while it runs and clears
 * afterwards.
 */
package measurement;

public final class AppFrontend extends Component {
    public volatile PendingJob pendingJob;

    public AppFrontend(MeasurementCore core) {
        super(core);
    }
}
