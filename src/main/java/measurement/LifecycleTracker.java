/*
 * Component holding a background flag and a SessionTimer.
 */
package measurement;

public final class LifecycleTracker extends Component {
    public boolean inBackground;
    public final SessionTimer sessionTimer = new SessionTimer();

    public LifecycleTracker(MeasurementCore core) {
        super(core);
    }
}
