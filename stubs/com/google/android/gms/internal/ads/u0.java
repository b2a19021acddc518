// Stand-in for a type of the ads SDK's internals (not served): only the members that l1, l11
// and ll1 call.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Future;

public interface u0 {
    /** The work that must finish before n() is read, or null. */
    Future<?> o();

    pi3 n();
}
