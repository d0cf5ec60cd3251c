/*
 * Receives ready signals and frames; CallStream.deliver calls onMessage only while the stream is
 * not closed.
 */
package channel;

public interface StreamListener {
    void onReady();

    void onMessage(Frame frame);
}
