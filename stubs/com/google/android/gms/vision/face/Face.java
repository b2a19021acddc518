// Stand-in for the vision library's Face, which is not served: the values the detector reports
// for one face.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

public class Face {
    private final PointF position;
    private final float width;
    private final float height;
    private final float eulerZ;
    private final List<Landmark> landmarks;
    private final float leftEyeOpen;
    private final float rightEyeOpen;
    private final float smiling;

    public Face(PointF position, float width, float height, float eulerZ, List<Landmark> landmarks,
                float leftEyeOpen, float rightEyeOpen, float smiling) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.eulerZ = eulerZ;
        this.landmarks = landmarks;
        this.leftEyeOpen = leftEyeOpen;
        this.rightEyeOpen = rightEyeOpen;
        this.smiling = smiling;
    }

    /** Head roll in degrees. */
    public float getEulerZ() {
        return eulerZ;
    }

    /** Height in image pixels. */
    public float getHeight() {
        return height;
    }

    public float getIsLeftEyeOpenProbability() {
        return leftEyeOpen;
    }

    public float getIsRightEyeOpenProbability() {
        return rightEyeOpen;
    }

    public float getIsSmilingProbability() {
        return smiling;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }

    /** Top left corner in image pixels. */
    public PointF getPosition() {
        return position;
    }

    /** Width in image pixels. */
    public float getWidth() {
        return width;
    }
}
