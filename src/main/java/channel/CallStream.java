/*
 * Forwards frames to its listener until closed is set; both flags are volatile, so writes from
 * other threads become visible.
 */
package channel;

public final class CallStream {
    public final StreamListener listener;
    public volatile boolean started;
    public volatile boolean closed;

    public CallStream(StreamListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
    }

    public void deliver(Frame frame) {
        if (!closed) {
            listener.onMessage(frame);
        }
    }
}
