// Stand-in for the vision library's on-device face detector, which is not served: it finds no
// face in a camera image; faces are handed to it through Detector.receiveDetections.
package com.google.android.gms.vision.face;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class FaceDetector extends Detector<Face> {

    public static final int ALL_LANDMARKS = 1;
    public static final int ALL_CLASSIFICATIONS = 1;

    public static class Builder {
        public Builder(Context context) {
        }

        /** The landmark setting of the device's detector; handed faces keep their landmarks. */
        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        /** The classification setting of the device's detector; handed faces keep their values. */
        public Builder setClassificationType(int classificationType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
