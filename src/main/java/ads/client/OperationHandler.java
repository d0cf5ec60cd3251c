package ads.client;

public interface OperationHandler {
    /** True when this handler handled the operation. */
    boolean handle(String operation, String key);
}
