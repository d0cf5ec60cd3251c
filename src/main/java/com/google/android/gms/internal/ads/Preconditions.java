/*
 * checkState throws an IllegalStateException with no message when its condition is false.
 */
package com.google.android.gms.internal.ads;

public final class Preconditions {
    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
