/*
 * Carries no state or behaviour of its own.
 */
package connection;

public final class PendingCall {
}
