/*
 * Hosts the camera preview on a SurfaceView and, once the camera source has started, passes the
 * preview's size to the GraphicOverlay so the face graphics scale to this view. start must run
 * before stop has anything to stop.
 */
package com.syvenia.mdlutility.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows a camera source on a surface, with the overlay that is laid over it.
 */
public class CameraSourcePreview extends FrameLayout {

    private final SurfaceView surfaceView;
    private CameraSource cameraSource = null;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.surfaceView = new SurfaceView(context);
        // Index 0 puts the surface beneath any child added later, such as the overlay.
        this.addView(this.surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        cameraSource.start(this.surfaceView.getHolder());
        // The preview size is only known after start, and the overlay maps graphics 1:1 until it
        // gets it.
        Size size = cameraSource.getPreviewSize();
        overlay.setPreviewSize(size.getWidth(), size.getHeight());
    }

    public void stop() {
        // stop before any start is a no-op.
        if (null != this.cameraSource) {
            this.cameraSource.stop();
        }
    }
}
