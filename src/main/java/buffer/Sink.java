/*
 * Writes the front of a Buffer to an output stream, flushes it, and then drops the written bytes
 * from the buffer.
 */
package buffer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public final class Sink {
    public final OutputStream out;

    public Sink(OutputStream out) {
        this.out = out;
    }

    public void write(Buffer source, long byteCount) throws IOException {
        // byteCount must fit in an int and must not exceed data.length, or the write or the copy
        // throws; for example, 10 bytes written with a count of 4 leaves 6.
        int count = (int) byteCount;
        out.write(source.data, 0, count);
        out.flush();
        source.data = Arrays.copyOfRange(source.data, count, source.data.length);
        source.size -= count;
    }

    public void close() throws IOException {
        out.close();
    }
}
