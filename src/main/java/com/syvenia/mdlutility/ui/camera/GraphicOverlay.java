package com.syvenia.mdlutility.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * View over the camera preview that holds the graphics of the tracked faces. Graphics map
 * coordinates of the camera image to this view by the ratio of the view's size to the preview
 * size, 1:1 until the preview size is known.
 */
public class GraphicOverlay extends View {

    private final Set<Graphic> graphics = new HashSet<>();
    private int previewWidth = 0;
    private int previewHeight = 0;

    public static abstract class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public float scaleX(float horizontal) {
            return horizontal * this.overlay.ratio(this.overlay.getWidth(), this.overlay.previewWidth);
        }

        public float scaleY(float vertical) {
            return vertical * this.overlay.ratio(this.overlay.getHeight(), this.overlay.previewHeight);
        }

        public float translateX(float x) {
            return this.scaleX(x);
        }

        public float translateY(float y) {
            return this.scaleY(y);
        }

        public void postInvalidate() {
            this.overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float ratio(int viewSize, int previewSize) {
        return (0 == viewSize || 0 == previewSize) ? 1.0f : (float) viewSize / previewSize;
    }

    public void add(Graphic graphic) {
        synchronized (this.graphics) {
            this.graphics.add(graphic);
        }
        this.postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (this.graphics) {
            this.graphics.remove(graphic);
        }
        this.postInvalidate();
    }

    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
        this.postInvalidate();
    }
}
