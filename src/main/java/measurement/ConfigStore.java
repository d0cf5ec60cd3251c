/*
 * Component that registers itself on an UploadController and adds nothing of its own.
 */
package measurement;

public final class ConfigStore extends Component {
    public ConfigStore(UploadController controller) {
        super(controller);
    }
}
