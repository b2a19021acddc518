/*
 * Callable that first blocks on the future from a.o(), when there is one, then passes the byte
 * array from a.n().O() to b.u while holding b's lock. It swallows xk3 and NullPointerException and
 * always returns null.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class l1 implements Callable {
    private final u0 a;
    private final t84 b;

    public l1(u0 a, t84 b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final Object call() throws ExecutionException, InterruptedException {
        if (this.a.o() != null) {
            this.a.o().get();
        }
        pi3 data = this.a.n();
        if (data != null) {
            try {
                synchronized (this.b) {
                    byte[] bytes = data.O();
                    this.b.u(bytes, 0, bytes.length, xj3.a());
                }
            } catch (xk3 | NullPointerException unused) {
            }
        }
        return null;
    }
}
