/*
 * Notified with a FormError when the consent form is dismissed.
 */
package consent;

public interface FormDismissedListener {
    void onConsentFormDismissed(FormError formError);
}
