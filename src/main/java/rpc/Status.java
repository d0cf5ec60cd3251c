/*
 * Status value with a numeric code and an optional description; withDescription returns a new
 * Status with the same code.
 */
package rpc;

public final class Status {
    /**
     * Code 14 with no description; HttpTransport uses it in shutdownNow and in onException.
     */
    public static final Status UNAVAILABLE = new Status(14, null);
    public final int code;
    public final String description;

    public Status(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Status withDescription(String description) {
        return new Status(code, description);
    }
}
