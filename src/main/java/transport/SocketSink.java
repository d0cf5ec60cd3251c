/*
 * Pairs a transport with its connected socket and wraps the socket's output stream in a Sink, with
 * a Buffer for bytes waiting to be written. If getOutputStream fails, the constructor throws, and
 * connectTask passes the error to onException.
 */
package transport;

import buffer.Buffer;
import buffer.Sink;

import java.io.IOException;
import java.net.Socket;

public final class SocketSink {
    public final HttpTransport transport;
    public final Socket socket;
    public final Sink sink;
    public final Buffer buffer = new Buffer();

    public SocketSink(HttpTransport transport, Socket socket) throws IOException {
        this.transport = transport;
        this.socket = socket;
        this.sink = new Sink(socket.getOutputStream());
    }
}
