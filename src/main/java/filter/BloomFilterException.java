/*
 * Checked exception carrying only a message.
 */
package filter;

public final class BloomFilterException extends Exception {
    public BloomFilterException(String message) {
        super(message);
    }
}
