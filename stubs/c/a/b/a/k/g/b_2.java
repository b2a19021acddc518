// Stand-in for the vision library's face type under the name the app's judge uses, which is not
// served: the values the detector reports for one face.
package c.a.b.a.k.g;

import android.graphics.PointF;

import java.util.List;

public class b_2 {
    private final PointF position;
    private final float width;
    private final float height;
    private final float rollAngle;
    private final List<d> landmarks;
    private final float leftEyeOpen;
    private final float rightEyeOpen;
    private final float smiling;

    public b_2(PointF position, float width, float height, float rollAngle, List<d> landmarks,
               float leftEyeOpen, float rightEyeOpen, float smiling) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.rollAngle = rollAngle;
        this.landmarks = landmarks;
        this.leftEyeOpen = leftEyeOpen;
        this.rightEyeOpen = rightEyeOpen;
        this.smiling = smiling;
    }

    /** Head roll in degrees. */
    public float a() {
        return rollAngle;
    }

    /** Height in image pixels. */
    public float b() {
        return height;
    }

    /** Probability that the left eye is open. */
    public float d() {
        return leftEyeOpen;
    }

    /** Probability that the right eye is open. */
    public float e() {
        return rightEyeOpen;
    }

    /** Probability of a smile. */
    public float f() {
        return smiling;
    }

    public List<d> g() {
        return landmarks;
    }

    /** Top left corner in image pixels. */
    public PointF h() {
        return position;
    }

    /** Width in image pixels. */
    public float i() {
        return width;
    }
}
