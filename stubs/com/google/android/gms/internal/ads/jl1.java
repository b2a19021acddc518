// Stand-in for a type of the ads SDK's internals (not served): only the members that l1, l11
// and ll1 call.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class jl1 {
    final Executor a;
    final ky0 b;
    final id1 c;

    public jl1(Executor a, ky0 b, id1 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
