package com.google.android.gms.internal.ads;

public final class b8 {
    public static void S(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
