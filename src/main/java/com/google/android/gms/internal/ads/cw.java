package com.google.android.gms.internal.ads;

/** A clearcut logger: the remote logging service, and whether logging is on. */
public final class cw {
    public final ClearcutService a;
    public final boolean b;

    public cw(ClearcutService a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
