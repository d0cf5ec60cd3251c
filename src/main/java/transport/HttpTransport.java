/*
 * Manages one socket connection and the call streams on it. connectTask opens the socket, wraps it
 * in a SocketSink, and routes an IOException to onException. startPendingStreams moves queued
 * streams into streams under lock, stopping at the limit or once shutdown is set. shutdown keeps
 * only the first status. shutdownNow also marks active streams closed and hands the sink to the
 * executor.
 */
package transport;

import ads.client.TaskRunnable;
import channel.CallStream;
import channel.ClientTransport;
import channel.ManagedTransport;
import rpc.Status;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

/** A client transport over one socket; streams wait in pendingStreams until they may start. */
public final class HttpTransport implements ClientTransport, ManagedTransport {
    public final Executor executor;
    public final Object lock = new Object();
    /**
     * Defaults to 0, so startPendingStreams starts nothing until this limit is raised.
     */
    public int maxConcurrentStreams;
    public final Queue<CallStream> pendingStreams = new ArrayDeque<>();
    public final List<CallStream> streams = new ArrayList<>();
    /**
     * Null while the transport is running; once set, the first status is never replaced.
     */
    public volatile Status shutdownStatus;
    public volatile SocketSink sink;
    public final Runnable connectTask;

    public HttpTransport(Executor executor, InetSocketAddress address) {
        this.executor = executor;
        // The socket opens only when connectTask runs, not in the constructor; a failed connect
        // becomes a shutdown with UNAVAILABLE.
        this.connectTask = () -> {
            try {
                sink = new SocketSink(this, new Socket(address.getAddress(), address.getPort()));
            } catch (IOException e) {
                onException(e);
            }
        };
    }

    public void startPendingStreams() {
        synchronized (lock) {
            // For example, with a limit of 2, one active stream and three pending, exactly one
            // stream starts. A set shutdownStatus stops any further starts.
            while (shutdownStatus == null && !pendingStreams.isEmpty() && streams.size() < maxConcurrentStreams) {
                CallStream stream = pendingStreams.poll();
                streams.add(stream);
                stream.start();
            }
        }
    }

    public void onException(Throwable e) {
        // The exception's text becomes the description, so a failed socket write yields one
        // starting with java.net.SocketException.
        shutdown(Status.UNAVAILABLE.withDescription(String.valueOf(e)));
    }

    @Override
    public void shutdown(Status status) {
        synchronized (lock) {
            // Later shutdown calls keep the first status, so an earlier reason such as an address
            // change is not overwritten.
            if (shutdownStatus == null) {
                shutdownStatus = status;
            }
        }
    }

    @Override
    public void shutdownNow() {
        // If shutdown already ran, its status stays and only the stream closing and sink hand-off
        // below are added.
        shutdown(Status.UNAVAILABLE);
        synchronized (lock) {
            for (CallStream stream : streams) {
                stream.closed = true;
            }
        }
        // sink is null when the socket never connected, and then nothing is handed to the
        // executor.
        if (sink != null) {
            // Kind 22 on the sink runs on the executor rather than inline; ChannelTest shows it
            // writes the buffered bytes and closes the socket.
            executor.execute(new TaskRunnable(sink, 22));
        }
    }
}
