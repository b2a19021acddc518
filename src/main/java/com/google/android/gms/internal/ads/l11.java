/*
 * a() builds a new k11 on each call from the three providers. The first provider is cast to j21
 * and read through b(), so it must be a j21 at runtime.
 */
package com.google.android.gms.internal.ads;

public final class l11 implements pp3 {
    private final cq3<qm2> a;
    private final cq3<m61> b;
    private final cq3<s71> c;

    public l11(cq3<qm2> a, cq3<m61> b, cq3<s71> c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public final Object a() {
        qm2 first = ((j21) this.a).b();
        m61 second = this.b.a();
        s71 third = this.c.a();
        return new k11(first, second, third);
    }
}
