// Stand-in for a type of the ads SDK's internals (not served): only the members that l1, l11
// and ll1 call.
package com.google.android.gms.internal.ads;

public interface t84 {
    /** Takes len bytes of bytes from offset. */
    void u(byte[] bytes, int offset, int len, xj3 registry) throws xk3;
}
