// Stand-in for a type of the ads SDK's internals (not served): only the members that l1, l11
// and ll1 call.
package com.google.android.gms.internal.ads;

public final class k11 {
    final qm2 a;
    final m61 b;
    final s71 c;

    public k11(qm2 a, m61 b, s71 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
