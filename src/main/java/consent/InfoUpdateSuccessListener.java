/*
 * Notified with no arguments when a consent info update succeeds; RequestTask carries one.
 */
package consent;

public interface InfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
}
