/*
 * a() builds a new jl1 on each call from the current values of the Executor provider and the two
 * other providers, in constructor order.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class ll1 implements pp3 {
    private final cq3<Executor> a;
    private final cq3<ky0> b;
    private final cq3<id1> c;

    public ll1(cq3<Executor> a, cq3<ky0> b, cq3<id1> c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public final Object a() {
        return new jl1(this.a.a(), this.b.a(), this.c.a());
    }
}
