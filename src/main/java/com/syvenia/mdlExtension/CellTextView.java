/*
 * A TextView that can also paint its own label, centered in the view, using a size, color and
 * typeface kept in its own fields. onDraw runs the normal TextView drawing first, then turns the
 * stored sp size into pixels with spToPx and passes the label to drawText. Views with a bitmap
 * background or an empty label get only the normal drawing. The setters only store values, so
 * callers invalidate afterwards.
 */
package com.syvenia.mdlExtension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CellTextView extends TextView {

    /**
     * Label state read by onDraw, kept apart from the TextView's own text; textSize is in sp and
     * converted on every draw.
     */
    private String text = "";
    private int textSize = 0;
    private int textColor = Colors.PRIMARY;
    private Typeface typeface = Typeface.DEFAULT;
    private int identification = -1;

    public CellTextView(Context context) {
        super(context);
    }

    /**
     * With a null context the system Resources supply the display metrics, so the conversion still
     * returns a value.
     */
    public static float spToPx(Context context, float sp) {
        Resources r;
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
    }

    void drawText(Canvas canvas, String text, int color, int alpha, int size, RectF bounds) {
        float textX = bounds.left + bounds.width() / 2f;
        float textY = bounds.top + bounds.height() / 2f;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        textPaint.setTypeface(typeface);

        Paint.FontMetrics paintMetrics = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(text);

        float textLeft = textX - (textWidth / 2f);
        // The baseline sits below the center by half of ascent plus descent; ascent -30 and
        // descent 8 give (-30 + 8) / 2 = -11, so the baseline is centerY + 11.
        float textTop = textY - (paintMetrics.ascent + paintMetrics.descent) / 2f;

        canvas.drawText(text, textLeft, textTop, textPaint);
    }

    public void setLabel(String text, int size) {
        setTextStyle(text, size, Colors.PRIMARY, Typeface.DEFAULT);
    }

    public void setTextStyle(String text, int size, int color, Typeface typeface) {
        this.text = text;
        textSize = size;
        textColor = color;
        this.typeface = typeface;
    }

    public int getIdentificationID() {
        return identification;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable background = getBackground();
        if (background instanceof BitmapDrawable) {
            // Only the centered label is skipped here; the TextView drawing above has already run.
            return;
        }

        if (!text.equals("")) {
            RectF bounds = new RectF(0, 0, getWidth(), getHeight());
            int tsize = (int) spToPx(getContext(), textSize);
            drawText(canvas, text, textColor, 255, tsize, bounds);
        }
    }

    public void setIdentificationID(int id) {
        identification = id;
    }
}
