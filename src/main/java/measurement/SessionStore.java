/*
 * A Component tied to the upload controller that holds no state of its own.
 */
package measurement;

public final class SessionStore extends Component {
    public SessionStore(UploadController controller) {
        super(controller);
    }
}
