// Stand-in for a type of the ads SDK's internals (not served): only the members that l1, l11
// and ll1 call.
package com.google.android.gms.internal.ads;

public interface pi3 {
    byte[] O();
}
