/*
 * Holds a frame's byte payload; the array is stored as given, not copied.
 */
package channel;

public final class Frame {
    public final byte[] data;

    public Frame(byte[] data) {
        this.data = data;
    }
}
