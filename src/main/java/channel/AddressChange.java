/*
 * Carries one Subchannel reference, set at construction.
 */
package channel;

public final class AddressChange {
    public final Subchannel subchannel;

    public AddressChange(Subchannel subchannel) {
        this.subchannel = subchannel;
    }
}
