/*
 * Immutable pair of an int type code and a key, listed in ServerResponse.cacheOperations.
 */
package ads.client;

public final class CacheOperation {
    public final int type;
    public final String key;

    public CacheOperation(int type, String key) {
        this.type = type;
        this.key = key;
    }
}
