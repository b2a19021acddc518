// Stand-in for the ads SDK's AdSize (the ad service is not rebuilt): the banner size that the
// app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
