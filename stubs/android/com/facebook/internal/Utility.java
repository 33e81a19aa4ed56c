/*
 * A plain stand-in for the Facebook SDK 4 (com.facebook.internal.Utility): arrayList only.
 */
package com.facebook.internal;

import java.util.ArrayList;
import java.util.Arrays;

public final class Utility {
    private Utility() {
    }

    @SafeVarargs
    public static <T> ArrayList<T> arrayList(T... ts) {
        return new ArrayList<>(Arrays.asList(ts));
    }
}
