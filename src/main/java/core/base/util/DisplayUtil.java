package core.base.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * Pixels per dp of the context's display.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
