// Stand-in for the vision library's CameraSource, which is not served, and for the camera
// device: it opens no camera and delivers no frame. Faces reach the detector only through
// Detector.receiveDetections.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;

public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private final Detector<?> detector;
    private final int facing;
    private final int previewWidth;
    private final int previewHeight;
    private boolean started = false;

    public static class Builder {
        private final Detector<?> detector;
        private int facing = CAMERA_FACING_BACK;
        private int previewWidth = 1024;
        private int previewHeight = 768;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.previewWidth = width;
            this.previewHeight = height;
            return this;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        /** The device's frame rate; the stand-in delivers no frames. */
        public Builder setRequestedFps(float fps) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector, facing, previewWidth, previewHeight);
        }
    }

    private CameraSource(Detector<?> detector, int facing, int previewWidth, int previewHeight) {
        this.detector = detector;
        this.facing = facing;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        started = true;
        return this;
    }

    public void stop() {
        started = false;
    }

    /** Stops the source and releases its detector. */
    public void release() {
        stop();
        detector.release();
    }

    public Size getPreviewSize() {
        return new Size(previewWidth, previewHeight);
    }
}
