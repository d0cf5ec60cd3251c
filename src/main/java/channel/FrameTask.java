/*
 * Pairs a RetryingStream with one Frame, both set at construction.
 */
package channel;

public final class FrameTask {
    public final RetryingStream callback;
    public final Frame frame;

    public FrameTask(RetryingStream callback, Frame frame) {
        this.callback = callback;
        this.frame = frame;
    }
}
