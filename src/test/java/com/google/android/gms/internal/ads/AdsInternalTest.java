/*
 * Drives l1, l11 and ll1 with hand-made fakes and checks, through a shared call log, the order in
 * which l1.call() waits on a future, reads bytes and passes them on. JUnit makes a fresh instance
 * per test, so the log starts empty in each test and is cleared only between cases inside one.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;

public class AdsInternalTest {
    List<String> log = new ArrayList<>();
    byte[] data = {1, 2, 3};

    /**
     * Fake u0: o() hands back the given future, which may be null, and n() logs "n" before
     * returning the byte source.
     */
    u0 u(Future<?> f, pi3 p) {
        return new u0() {
            public Future<?> o() { return f; }
            public pi3 n() { log.add("n"); return p; }
        };
    }

    CompletableFuture<Object> fut() {
        // Logs "get" on each blocking read, so the tests can see whether and when l1 waits.
        return new CompletableFuture<>() {
            public Object get() throws InterruptedException, ExecutionException { log.add("get"); return super.get(); }
        };
    }

    class B implements t84 {
        boolean fail;
        public void u(byte[] b, int off, int len, xj3 r) throws xk3 {
            // The pass-on must happen while this B's monitor is held, with the whole three-byte
            // array and xj3.a().
            assertTrue(Thread.holdsLock(this));
            assertSame(data, b);
            assertEquals(0, off);
            assertEquals(3, len);
            assertSame(xj3.a(), r);
            log.add("u");
            // Throws only after logging "u", so a failing case still shows the call was reached.
            if (fail) throw new xk3("x");
        }
    }

    @Test
    public void l1Call() throws Exception {
        CompletableFuture<Object> f = fut();
        f.complete(null);
        assertNull(new l1(u(f, () -> data), new B()).call());
        assertEquals(Arrays.asList("get", "n", "u"), log);

        log.clear();
        B b = new B();
        b.fail = true;
        // With no future there is no "get"; the xk3 thrown by u does not escape, and call() still
        // returns null.
        assertNull(new l1(u(null, () -> data), b).call());
        assertEquals(Arrays.asList("n", "u"), log);

        log.clear();
        // Null bytes stop before u is reached.
        assertNull(new l1(u(f, () -> null), new B()).call());
        assertEquals(Arrays.asList("get", "n"), log);
    }

    @Test
    public void l1FutureFails() throws Exception {
        CompletableFuture<Object> f = fut();
        f.completeExceptionally(new RuntimeException());
        try {
            // A failed future surfaces as ExecutionException before n() runs, as the log shows.
            new l1(u(f, () -> data), new B()).call();
            fail();
        } catch (ExecutionException expected) {
        }
        assertEquals(Arrays.asList("get"), log);
    }

    @Test
    public void l11Builds() {
        qm2 q = new qm2();
        m61 m = new m61();
        s71 s = new s71();
        j21 a = new j21() {
            public qm2 b() { return q; }
            // Only b() may be used; reaching a() fails the test.
            public qm2 a() { throw new AssertionError(); }
        };
        k11 k = (k11) new l11(a, () -> m, () -> s).a();
        assertSame(q, k.a);
        assertSame(m, k.b);
        assertSame(s, k.c);
    }

    @Test
    public void ll1BuildsFresh() {
        Executor e = Runnable::run;
        id1 i = new id1();
        // ky0::new gives a new object per get, and each a() must build a new jl1 with its own b
        // but the same executor and id1.
        ll1 l = new ll1(() -> e, ky0::new, () -> i);
        jl1 j1 = (jl1) l.a(), j2 = (jl1) l.a();
        assertNotSame(j1, j2);
        assertNotSame(j1.b, j2.b);
        assertSame(e, j1.a);
        assertSame(i, j1.c);
    }
}
