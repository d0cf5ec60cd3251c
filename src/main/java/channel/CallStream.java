package channel;

import rpc.MetadataKey;

public final class CallStream {
    public static final MetadataKey MESSAGE_KEY = new MetadataKey("message");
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
