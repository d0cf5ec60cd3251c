/*
 * Drives channel and transport objects through TaskRunnable kinds and checks the effects on
 * streams, transports, the channel's idle timer and a backoff value. Most steps use direct
 * executors, so they run on the test thread. One test uses a loopback ServerSocket so that
 * connect, stream start and sink flush-and-close run against a real socket.
 */
package channel;

import static org.junit.Assert.*;

import ads.client.TaskRunnable;
import common.CallbackHolder;
import measurement.BackoffIncrease;
import transport.HttpTransport;
import transport.SocketSink;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.junit.Test;

public class ChannelTest {
    /**
     * Ordered record of listener events and handed-off callbacks that each test asserts against.
     */
    final List<Object> calls = new ArrayList<>();
    final StreamListener listener = new StreamListener() {
        public void onReady() {
            calls.add("ready");
        }

        public void onMessage(Frame frame) {
            calls.add(frame);
        }
    };

    @Test
    public void streamsStartAndDeliverOnlyWhileOpen() {
        CallStream stream = new CallStream(listener);
        // Kind 11 on a CallTask starts the stream; kind 19 on the open stream then produces the
        // ready event.
        new TaskRunnable(new CallTask(stream), 11).run();
        assertTrue(stream.started);
        new TaskRunnable(stream, 19).run();
        Frame a = new Frame(new byte[]{1}), b = new Frame(new byte[]{2});
        RetryingStream retrying = new RetryingStream(stream);
        new TaskRunnable(new FrameTask(retrying, a), 20).run();
        // Two kind 21 runs deliver the pending b and a in queue order, after the FrameTask already
        // delivered a.
        retrying.pending.addAll(List.of(b, a));
        new TaskRunnable(retrying, 21).run();
        new TaskRunnable(retrying, 21).run();
        assertEquals(List.of("ready", a, b, a), calls);
        // Once the stream is closed, neither ready nor frames are delivered, leaving four calls.
        stream.closed = true;
        new TaskRunnable(stream, 19).run();
        new TaskRunnable(new FrameTask(retrying, a), 20).run();
        assertEquals(4, calls.size());
    }

    @Test
    public void transportsShutDown() {
        // connectTask is never run on these transports, so no address is needed.
        HttpTransport active = new HttpTransport(Runnable::run, null), pending = new HttpTransport(Runnable::run, null);
        CallStream stream = new CallStream(listener);
        active.streams.add(stream);
        // Kind 12 on a TransportTask marks the active transport's streams closed.
        new TaskRunnable(new TransportTask(active), 12).run();
        assertTrue(stream.closed);
        Subchannel subchannel = new Subchannel(calls::add);
        subchannel.activeTransport = active;
        subchannel.pendingTransport = pending;
        // Kind 13 handles an address change by dropping both transports, and the pending one is
        // shut down with code 14 and that reason.
        new TaskRunnable(new AddressChange(subchannel), 13).run();
        assertNull(subchannel.activeTransport);
        assertNull(subchannel.pendingTransport);
        assertEquals(14, pending.shutdownStatus.code);
        assertEquals("InternalSubchannel closed transport due to address change", pending.shutdownStatus.description);
        subchannel.activeTransport = pending = new HttpTransport(Runnable::run, null);
        // Kind 16 does not shut down at once; it hands a Runnable to the subchannel's callback,
        // and running that Runnable applies ChannelImpl.SHUTDOWN_STATUS.
        new TaskRunnable(new ShutdownRequest(subchannel), 16).run();
        assertNull(pending.shutdownStatus);
        ((Runnable) calls.get(0)).run();
        assertSame(ChannelImpl.SHUTDOWN_STATUS, pending.shutdownStatus);
    }

    @Test
    public void channelIdleTimerAndResolverRefresh() {
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        // Idle value 60000 here; the channel built with 0 below schedules no idle timer.
        ChannelImpl channel = new ChannelImpl(scheduler, 60000);
        // Kind 14 on a CallbackHolder starts the channel and sets an idle-timer future, saved so
        // its cancellation can be checked.
        new TaskRunnable(new CallbackHolder(channel), 14).run();
        assertTrue(channel.isRunning());
        ScheduledFuture<?> first = channel.idleTimer.future;
        channel.syncContext.execute(() -> calls.add(1));
        channel.syncContext.execute(() -> calls.add(2));
        // Kind 15 has both queued syncContext tasks run in order and cancels the first idle
        // future.
        new TaskRunnable(new IdleTask(channel), 15).run();
        assertEquals(List.of(1, 2), calls);
        assertTrue(first.isCancelled());
        // Kind 17 on the idle timer fires it: the future is cleared and the channel stops running.
        new TaskRunnable(channel.idleTimer, 17).run();
        assertNull(channel.idleTimer.future);
        assertFalse(channel.isRunning());
        // This WakeupTimer run adds no woken entry, as the final list check shows.
        new TaskRunnable(new WakeupTimer(channel, scheduler, 1, () -> calls.add("woken")), 17).run();
        ChannelImpl noIdle = new ChannelImpl(scheduler, 0);
        new TaskRunnable(new IdleTask(noIdle), 15).run();
        assertNull(noIdle.idleTimer.future);
        new TaskRunnable(new ResolverRefresh(() -> calls.add("refresh")), 18).run();
        assertEquals(List.of(1, 2, "refresh"), calls);
        // Stops the real scheduler thread so timers do not outlive the test.
        scheduler.shutdownNow();
    }

    @Test
    public void transportStartsQueuedStreamsAndSinkFlushesAndCloses() throws Exception {
        // Port 0 picks a free port, and backlog 1 holds the client connection until the later
        // accept reads what was sent.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The executor logs each hand-off before running the task inline, so the calls list
            // counts executor uses.
            HttpTransport transport = new HttpTransport(task -> {
                calls.add("executor");
                task.run();
            }, (InetSocketAddress) server.getLocalSocketAddress());
            CallStream stream = new CallStream(listener);
            transport.pendingStreams.add(stream);
            // maxConcurrentStreams is still 0, so the queued stream does not start.
            transport.startPendingStreams();
            assertFalse(stream.started);
            // Kind 24 connects and starts the stream, using the executor once; shutdownNow adds
            // the second executor call for the sink task.
            new TaskRunnable(transport, 24).run();
            assertTrue(stream.started);
            SocketSink sink = transport.sink;
            sink.buffer.data = "hello".getBytes();
            sink.buffer.size = 5;
            transport.shutdownNow();
            assertEquals(List.of("executor", "executor"), calls);
            // Reading to end of stream works only because the sink wrote the five bytes and closed
            // the socket.
            assertEquals("hello", new String(server.accept().getInputStream().readAllBytes()));
            assertTrue(sink.socket.isClosed());
            assertEquals(0, sink.buffer.size);
            HttpTransport failing = new HttpTransport(Runnable::run, (InetSocketAddress) server.getLocalSocketAddress());
            // Run directly rather than through the executor, so sink is set when it returns.
            failing.connectTask.run();
            // With output shut down, the one-byte write in kind 22 throws; that reaches
            // onException and records the exception text as the shutdown description, and the
            // socket is still closed.
            failing.sink.socket.shutdownOutput();
            failing.sink.buffer.data = new byte[1];
            failing.sink.buffer.size = 1;
            new TaskRunnable(failing.sink, 22).run();
            assertTrue(failing.shutdownStatus.description.startsWith("java.net.SocketException"));
            assertTrue(failing.sink.socket.isClosed());
        }
    }

    @Test
    public void backoffDoublesOnlyWhenUnchangedAndNotPastOverflow() {
        AtomicBackoff backoff = new AtomicBackoff("backoff", 3);
        // Kind 23 doubles the value only while it still equals the expected 3: the first run goes
        // from 3 to 6, and the second sees 6 and leaves it.
        new TaskRunnable(new BackoffIncrease(backoff, 3), 23).run();
        assertEquals(6, backoff.value.get());
        new TaskRunnable(new BackoffIncrease(backoff, 3), 23).run();
        assertEquals(6, backoff.value.get());
        backoff.value.set(Long.MAX_VALUE);
        // Doubling Long.MAX_VALUE would overflow, so the value stays unchanged.
        new TaskRunnable(new BackoffIncrease(backoff, Long.MAX_VALUE), 23).run();
        assertEquals(Long.MAX_VALUE, backoff.value.get());
    }
}
