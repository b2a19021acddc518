package com.syvenia.mdlExtension;

public class PermissionHelper {

    /**
     * Results that BaseActivity hands to its screen: 1 once the interstitial step is over (a
     * message dialog's button passes its own value the same way), 3 when the camera permission is
     * granted and 4 when it is refused.
     */
    public interface PermissionCallback {
        void onPermissionResult(int nResult);
    }
}
