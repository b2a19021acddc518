// Stand-in for a type of the ads SDK's internals (not served): only the members that l1, l11
// and ll1 call.
package com.google.android.gms.internal.ads;

public final class xj3 {
    private static final xj3 EMPTY = new xj3();

    /** The shared empty registry. */
    public static xj3 a() {
        return EMPTY;
    }
}
