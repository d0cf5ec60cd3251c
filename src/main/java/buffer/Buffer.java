/*
 * Mutable byte array plus a separate size count that Sink.write reduces.
 */
package buffer;

public final class Buffer {
    public byte[] data = new byte[0];
    public long size;
}
