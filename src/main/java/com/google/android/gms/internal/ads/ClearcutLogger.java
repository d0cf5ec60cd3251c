/*
 * Pairs a service with an enabled flag, both set at construction.
 */
package com.google.android.gms.internal.ads;

public final class ClearcutLogger {
    public final ClearcutService service;
    public final boolean enabled;

    public ClearcutLogger(ClearcutService service, boolean enabled) {
        this.service = service;
        this.enabled = enabled;
    }
}
