// Stand-in for the vision library's Face, which is not served: one face as the detector reports
// it, the same face type (c.a.b.a.k.g.b_2) that the app's judge reads.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

import c.a.b.a.k.g.b_2;
import c.a.b.a.k.g.d;

public class Face extends b_2 {
    public Face(PointF position, float width, float height, float rollAngle, List<d> landmarks,
                float leftEyeOpen, float rightEyeOpen, float smiling) {
        super(position, width, height, rollAngle, landmarks, leftEyeOpen, rightEyeOpen, smiling);
    }
}
