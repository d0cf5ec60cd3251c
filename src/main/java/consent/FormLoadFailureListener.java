/*
 * Notified with a FormError when loading the consent form fails.
 */
package consent;

public interface FormLoadFailureListener {
    void onConsentFormLoadFailure(FormError formError);
}
