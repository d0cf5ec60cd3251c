/*
 * Immutable form data and URL, held inside a ConsentResult.
 */
package ads.client;

public final class FormConfig {
    public final String formData;
    public final String url;

    public FormConfig(String formData, String url) {
        this.formData = formData;
        this.url = url;
    }
}
