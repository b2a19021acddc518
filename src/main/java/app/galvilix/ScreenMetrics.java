/*
 * Reads the display's width and height in pixels from the context's resources, for any code
 * holding a Context.
 */
package app.galvilix;

import android.content.Context;

public class ScreenMetrics {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
