/*
 * Offers one named operation and key to each handler in array order and stops at the first handler
 * that reports it handled them.
 */
package ads.client;

public final class CacheOperationTask implements Runnable {
    public final int kind;
    public final String operation;
    public final String key;
    public final OperationHandler[] handlers;

    public CacheOperationTask(String operation, String key, OperationHandler[] handlers, int kind) {
        this.kind = kind;
        this.operation = operation;
        this.key = key;
        this.handlers = handlers;
    }

    @Override
    public void run() {
        for (OperationHandler handler : handlers) {
            // For example, with PreloadCache first, "write" returns true there, so later handlers
            // are never called; with no accepting handler, nothing happens.
            if (handler.handle(operation, key)) {
                return;
            }
        }
    }
}
