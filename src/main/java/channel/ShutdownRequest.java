/*
 * Holds one Subchannel, set at construction.
 */
package channel;

public final class ShutdownRequest {
    public final Subchannel subchannel;

    public ShutdownRequest(Subchannel subchannel) {
        this.subchannel = subchannel;
    }
}
