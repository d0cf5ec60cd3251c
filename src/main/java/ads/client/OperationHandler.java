/*
 * Returns true when it handled the operation; CacheOperationTask stops offering it at that point.
 */
package ads.client;

public interface OperationHandler {
    boolean handle(String operation, String key);
}
