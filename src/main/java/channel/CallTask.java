/*
 * Holds one CallStream, set at construction.
 */
package channel;

public final class CallTask {
    public final CallStream call;

    public CallTask(CallStream call) {
        this.call = call;
    }
}
