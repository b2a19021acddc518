package com.syvenia.mdlExtension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.galvilix.CanvasDrawer;

public class BitmapUtils {

    /**
     * Decodes a drawable into a mutable bitmap, so that it can be drawn on.
     */
    public static Bitmap loadBitmap(Context context, int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Draws text centred on the bitmap, outlined in white with the given stroke width.
     */
    public static void drawText(Bitmap bitmap, String text, float textSize, int color, int strokeWidth) {
        // The font name is empty, so CanvasDrawer measures with the default typeface and needs no
        // activity.
        int x = (bitmap.getWidth() - CanvasDrawer.textWidth(null, text, textSize, "")) / 2;
        int y = (bitmap.getHeight() + CanvasDrawer.textHeight(null, text, textSize, "")) / 2;
        CanvasDrawer.drawOutlinedText(new Canvas(bitmap), x, y, text, textSize, color, strokeWidth, Colors.BACKGROUND);
    }
}
