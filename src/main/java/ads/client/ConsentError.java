/*
 * Checked exception with a numeric code, which converts into a consent FormError carrying the same
 * code and message.
 */
package ads.client;

import consent.FormError;

public final class ConsentError extends Exception {
    public final int code;

    public ConsentError(int code, String message) {
        super(message);
        this.code = code;
    }

    public FormError toFormError() {
        return new FormError(code, getMessage());
    }
}
