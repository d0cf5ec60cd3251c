package com.google.android.gms.internal.ads;

public final class cw {
    public final ClearcutService a;
    public final boolean b;

    public cw(ClearcutService a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
