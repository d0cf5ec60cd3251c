/*
 * Receives the loaded ConsentForm once loading succeeds.
 */
package consent;

public interface FormLoadSuccessListener {
    void onConsentFormLoadSuccess(ConsentForm consentForm);
}
