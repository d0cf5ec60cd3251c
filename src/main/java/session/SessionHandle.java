/*
 * Holds a session listener together with its own lock object.
 */
package session;

public final class SessionHandle {
    public final Object lock = new Object();
    public final SessionListener listener;

    public SessionHandle(SessionListener listener) {
        this.listener = listener;
    }
}
