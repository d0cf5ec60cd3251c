/*
 * Immutable result of applying a server response: the consent and privacy-options status codes
 * plus the form configuration.
 */
package ads.client;

public final class ConsentResult {
    public final int consentStatus;
    public final int privacyOptionsStatus;
    public final FormConfig formConfig;

    public ConsentResult(int consentStatus, int privacyOptionsStatus, FormConfig formConfig) {
        this.consentStatus = consentStatus;
        this.privacyOptionsStatus = privacyOptionsStatus;
        this.formConfig = formConfig;
    }
}
