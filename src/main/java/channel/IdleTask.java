/*
 * Holds the ChannelImpl it was built for.
 */
package channel;

public final class IdleTask {
    public final ChannelImpl channel;

    public IdleTask(ChannelImpl channel) {
        this.channel = channel;
    }
}
