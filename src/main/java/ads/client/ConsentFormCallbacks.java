/*
 * Lets one object serve where a single callback is expected while routing success and failure to
 * two independent listeners. Each method only delegates, adding no state or checks, and neither
 * listener is null-checked.
 */
package ads.client;

/**
 * Forwards form load results to separate success and failure listeners.
 */
public final class ConsentFormCallbacks implements consent.FormLoadSuccessListener, consent.FormLoadFailureListener {
  public final consent.FormLoadSuccessListener successListener;
  public final consent.FormLoadFailureListener failureListener;

  public ConsentFormCallbacks(
    consent.FormLoadSuccessListener successListener, consent.FormLoadFailureListener failureListener) {
    this.successListener = successListener;
    this.failureListener = failureListener;
  }

  @Override
  public final void onConsentFormLoadSuccess(consent.ConsentForm consentForm) {
    successListener.onConsentFormLoadSuccess(consentForm);
  }

  @Override
  public final void onConsentFormLoadFailure(consent.FormError formError) {
    failureListener.onConsentFormLoadFailure(formError);
  }
}
