/*
 * Tests that a TaskRunnable built with a target and a numeric kind performs the matching action on
 * its target. Each test records observed events in the shared calls list and then checks that
 * list's contents and order.
 */
package session;

import static org.junit.Assert.*;

import ads.client.TaskRunnable;
import api.ApiClient;
import connection.ClientConnection;
import connection.ConnectionHandler;
import connection.PendingCall;
import tasks.TaskCompletion;
import util.ValueHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SessionTest {
    /**
     * JUnit 4 creates a new instance for each test method, so every test starts with an empty
     * list.
     */
    final List<Object> calls = new ArrayList<>();

    @Test
    public void sessionListenerIsToldUnderTheLock() {
        // A one-element array lets the listener lambda refer to the handle before that handle has
        // been assigned.
        SessionHandle[] handle = new SessionHandle[1];
        handle[0] = new SessionHandle(() -> calls.add(Thread.holdsLock(handle[0].lock)));
        new TaskRunnable(handle[0], 10).run();
        // A handle with a null listener must add nothing, so the list holds only the first run's
        // entry.
        new TaskRunnable(new SessionHandle(null), 10).run();
        assertEquals(List.of(true), calls);
    }

    @Test
    public void connectionsConnectDisconnectAndReportFailure() {
        ApiClient client = new ApiClient() {
            public void disconnect(String reason) {
                calls.add(reason);
                super.disconnect(reason);
            }
        };
        ClientConnection connection = new ClientConnection(client);
        new TaskRunnable(connection, 26).run();
        assertTrue(client.connected);
        new TaskRunnable(new ValueHolder(connection), 27).run();
        assertFalse(client.connected);
        // The failure result must report error code 4, after the disconnect reason.
        new TaskRunnable(new ConnectionHandler(result -> calls.add(result.errorCode)), 28).run();
        assertEquals(List.of(client.getClass().getName() + " disconnecting because it was signed out.", 4), calls);
    }

    @Test
    public void wrapperRunsAndPrintsAsWrappedAndOtherKindsThrow() {
        Runnable wrapped = new Runnable() {
            public void run() {
                calls.add("ran");
            }

            public String toString() {
                return "wrapped";
            }
        };
        TaskRunnable wrapper = new TaskRunnable(wrapped, 25);
        wrapper.run();
        assertEquals("wrapped", wrapper.toString());
        assertEquals(List.of("ran"), calls);
        assertThrows(NullPointerException.class, new TaskRunnable(new PendingCall(), new TaskCompletion())::run);
        // Kind 99 is unsupported and must throw when run.
        assertThrows(NullPointerException.class, new TaskRunnable(wrapped, 99)::run);
    }
}
