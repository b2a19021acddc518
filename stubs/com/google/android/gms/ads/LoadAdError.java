// Stand-in for the ads SDK's LoadAdError (the ad service is not rebuilt): why no ad was loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
