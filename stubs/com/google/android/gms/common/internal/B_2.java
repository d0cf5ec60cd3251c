package com.google.android.gms.common.internal;

/** Stand-in for Play services' precondition helper. */
public final class B_2 {
    public static <T> T h(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
