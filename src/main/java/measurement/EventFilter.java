/*
 * Component registered on an UploadController and tagged with an int kind.
 */
package measurement;

public final class EventFilter extends Component {
    public final int kind;

    public EventFilter(UploadController controller, int kind) {
        super(controller);
        this.kind = kind;
    }
}
