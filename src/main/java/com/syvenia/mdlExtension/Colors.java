package com.syvenia.mdlExtension;

import android.graphics.Color;

/**
 * The app's colours. LEVEL1 to LEVEL4 deepen with the number of modes that met the day's target.
 */
public class Colors {
    public static final int TEXT = Color.rgb(51, 51, 51);
    public static final int BACKGROUND = Color.rgb(255, 255, 255);
    public static final int PRIMARY = Color.rgb(51, 51, 51);
    public static final int SECONDARY = Color.rgb(136, 136, 136);
    public static final int PARTIAL = Color.rgb(255, 243, 176);
    public static final int MISSED = Color.rgb(224, 224, 224);
    public static final int LEVEL1 = Color.rgb(214, 240, 200);
    public static final int LEVEL2 = Color.rgb(172, 224, 150);
    public static final int LEVEL3 = Color.rgb(125, 204, 100);
    public static final int LEVEL4 = Color.rgb(80, 180, 60);
}
