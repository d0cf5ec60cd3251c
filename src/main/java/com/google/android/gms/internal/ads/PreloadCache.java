/*
 * Keys are kept in a synchronized set shared across callers; any other operation returns false, so
 * CacheOperationTask moves on to the next handler.
 */
package com.google.android.gms.internal.ads;

import ads.client.OperationHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The preload cache: "write" adds a key, "clear" removes it. */
public final class PreloadCache implements OperationHandler {
    public final Set<String> keys = Collections.synchronizedSet(new HashSet<>());

    @Override
    public boolean handle(String operation, String key) {
        // operation must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (operation) {
            case "write":
                keys.add(key);
                return true;
            case "clear":
                keys.remove(key);
                return true;
            default:
                return false;
        }
    }
}
