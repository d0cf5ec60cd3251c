package com.google.android.gms.internal.ads;

public final class D1_2 {
}
