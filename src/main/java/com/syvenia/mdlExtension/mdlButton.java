package com.syvenia.mdlExtension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.galvilix.CanvasDrawer;

/**
 * Button drawn by itself: type 2 draws its image fitted into the button, any other type a round
 * box in the button colour with the label centred on it.
 */
public class mdlButton extends View {

    private int buttonType = 0;
    private int buttonColor = Colors.BACKGROUND;
    private Bitmap image = null;
    private int imagePadding = 0;
    private String label = "";
    private int labelColor = Colors.TEXT;
    private int labelPadding = 0;
    private int textSize = 20;

    public mdlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonType(int type) {
        this.buttonType = type;
        this.invalidate();
    }

    public void setButtonColor(int color) {
        this.buttonColor = color;
        this.invalidate();
    }

    /**
     * padding is kept free on every side of the image, in px.
     */
    public void setImage(Bitmap image, int padding) {
        this.image = image;
        this.imagePadding = padding;
        this.invalidate();
    }

    /**
     * padding is kept free on every side of the round box, in px.
     */
    public void setLabel(String label, int color, int padding) {
        this.label = label;
        this.labelColor = color;
        this.labelPadding = padding;
        this.invalidate();
    }

    /**
     * In sp, like TextView's.
     */
    public void setTextSize(int size) {
        this.textSize = size;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (2 == this.buttonType && null != this.image) {
            // Fitted inside the padding with its aspect ratio kept, centred.
            float boxW = this.getWidth() - 2 * this.imagePadding;
            float boxH = this.getHeight() - 2 * this.imagePadding;
            float scale = Math.min(boxW / this.image.getWidth(), boxH / this.image.getHeight());
            int w = (int) (this.image.getWidth() * scale);
            int h = (int) (this.image.getHeight() * scale);
            int left = (this.getWidth() - w) / 2;
            int top = (this.getHeight() - h) / 2;
            canvas.drawBitmap(this.image, null, new Rect(left, top, left + w, top + h), null);
            return;
        }

        RectF box = new RectF(this.labelPadding, this.labelPadding,
                this.getWidth() - this.labelPadding, this.getHeight() - this.labelPadding);
        CanvasDrawer.drawRoundBox(canvas, box, this.buttonColor, 255, box.height() / 4);
        float size = CellTextView.spToPx(this.getContext(), this.textSize);
        int x = (this.getWidth() - CanvasDrawer.textWidth(null, this.label, size, "")) / 2;
        int y = (this.getHeight() + CanvasDrawer.textHeight(null, this.label, size, "")) / 2;
        CanvasDrawer.drawText(canvas, x, y, this.label, size, this.labelColor);
    }
}
