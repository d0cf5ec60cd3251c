package ads.client;

import java.util.List;

/** The consent server's reply; the consent server is not part of this library, the caller fills it. */
public final class ServerResponse {
    /**
     * Every field keeps its Java default (0 or null) until the caller sets it.
     */
    public int consentStatus;
    public int privacyOptionsStatus;
    public String errorMessage;
    public String formUrl;
    public String formData;
    public List<String> storedInfoIds;
    public List<CacheOperation> cacheOperations;
}
