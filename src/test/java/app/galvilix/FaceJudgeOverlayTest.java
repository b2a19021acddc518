/*
 * Feeds FaceJudgeOverlay synthetic faces frame by frame and checks its stage machine: modes 0 to 3
 * each alternate between two stages (0/1 eyes, 2/3 smile, 4/5 mouth, 6/7 roll), and thresholds and
 * run counters are read per stage index. The tests also check how mirroring swaps landmarks and
 * eye values, which points are derived from the mouth corners, and that a missing face changes
 * nothing.
 */
package app.galvilix;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;
import com.syvenia.mdlutility.ui.camera.GraphicOverlay;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceJudgeOverlayTest {
    /**
     * Tolerance for thresholds such as 0.63 or 38.25 that come out of float arithmetic.
     */
    private static final float E = 1e-4f;

    /**
     * mirrored goes straight to the judge; 0 is the unmirrored case and 1 the mirrored one in
     * mirroredSwapsLandmarksAndEyes.
     */
    private static FaceJudgeOverlay judge(int mirrored) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        return new FaceJudgeOverlay(c, new GraphicOverlay(c, null), mirrored);
    }

    private static Landmark lm(int type, float x, float y) {
        return new Landmark(new PointF(x, y), type);
    }

    /**
     * Every face sits at (10, 20) and is 300 by 300; roll, the two eye values and the smile value
     * vary, and the landmarks are the points the judge reads.
     */
    private static Face face(float roll, float left, float right, float smile, Landmark... lms) {
        return new Face(new PointF(10, 20), 300, 300, roll, Arrays.asList(lms), left, right, smile);
    }

    // mouth landmarks (types 5 and 11) w apart on a 300 wide face
    private static Face mouth(float w) {
        // Eyes open and no roll, so only the mouth width changes: 150 is half the face width, 30 a
        // tenth.
        return face(0, 1, 1, 0, lm(5, 0, 0), lm(11, w, 0));
    }

    /**
     * Judges the same face once per expected value, so a run of false then true shows how many
     * frames a pass needs.
     */
    private static void frames(FaceJudgeOverlay j, Face f, int mode, boolean... expected) {
        for (int i = 0; i < expected.length; i++) {
            assertEquals("frame " + (i + 1), expected[i], j.judge(f, mode));
        }
    }

    @Test
    public void eyesNeedThreeClosedFramesAndAlternate() {
        FaceJudgeOverlay j = judge(0);
        // eye 1 closed but eye 0 not open enough: no pass, yet the threshold still tightens
        frames(j, face(0, 0.9f, 0.1f, 0), 0, false, false, false);
        assertEquals(0, j.getFaceStage(0));
        assertEquals(0.25f, j.getThreshold(0), E);
        assertEquals(0, j.getContinueCount(0));
        // Eye 0 rises from 0.9 to 0.95, enough to pass on the third frame, which moves to stage 1
        // and lowers the stage-0 threshold to 0.2.
        frames(j, face(0, 0.95f, 0.1f, 0), 0, false, false, true);
        assertEquals(1, j.getFaceStage(0));
        assertEquals(0.2f, j.getThreshold(0), E);
        // stage 1 judges the other eye against its own threshold
        assertFalse(j.judge(face(0, 0.95f, 0.1f, 0), 0));
        assertEquals(0.3f, j.getThreshold(1), E);
        assertEquals(1, j.getContinueCount(1));
        // With one frame already counted, the swapped face passes on its second frame, returning
        // to stage 0 and lowering the stage-1 threshold from 0.3 to 0.25.
        frames(j, face(0, 0.1f, 0.95f, 0), 0, false, true);
        assertEquals(0, j.getFaceStage(0));
        assertEquals(0.25f, j.getThreshold(1), E);
    }

    @Test
    public void smilePassesAtOnceAndAlternates() {
        FaceJudgeOverlay j = judge(0);
        // Mode 1 starts at stage 2, where a smile of 0.79 misses and 0.8 passes.
        assertEquals(2, j.getFaceStage(1));
        assertFalse(j.judge(face(0, 1, 1, 0.79f), 1));
        // A single frame is enough here, unlike the three-frame eye, mouth and roll runs.
        assertTrue(j.judge(face(0, 1, 1, 0.8f), 1));
        assertEquals(3, j.getFaceStage(1));
        // Stage 3 wants the smile gone: 0.8 now fails and 0.04 passes at once.
        assertFalse(j.judge(face(0, 1, 1, 0.8f), 1));
        assertTrue(j.judge(face(0, 1, 1, 0.04f), 1));
        assertEquals(2, j.getFaceStage(1));
    }

    @Test
    public void mouthRatioOpensAndCloses() {
        FaceJudgeOverlay j = judge(0);
        // Mode 2 starts at stage 4, and the half-width mouth passes on the third frame.
        assertEquals(4, j.getFaceStage(2));
        frames(j, mouth(150), 2, false, false, true);
        assertEquals(5, j.getFaceStage(2));
        // After the pass, stage 4's threshold reads 0.63 and stage 5's 0.18; the closing run then
        // uses a mouth a tenth of the face width.
        assertEquals(0.63f, j.getThreshold(4), E);
        assertEquals(0, j.getContinueCount(4));
        assertEquals(0.18f, j.getThreshold(5), E);
        frames(j, mouth(30), 2, false, false, true);
        assertEquals(4, j.getFaceStage(2));
        // Closing moves stage 5's threshold down by 0.25, from 0.18 to -0.07.
        assertEquals(-0.07f, j.getThreshold(5), E);
        assertEquals(0, j.getContinueCount(5));
        // the mouth stages never touch the roll state
        assertEquals(0, j.getContinueCount(6));
    }

    @Test
    public void headRollTurnsBothWays() {
        FaceJudgeOverlay j = judge(0);
        // Mode 3 starts at stage 6; a roll of 39 passes on the third frame and leaves the stage-6
        // threshold at 38.25.
        assertEquals(6, j.getFaceStage(3));
        frames(j, face(39, 1, 1, 0), 3, false, false, true);
        assertEquals(7, j.getFaceStage(3));
        assertEquals(38.25f, j.getThreshold(6), E);
        // The opposite roll of -39 brings it back to stage 6, with stage 7's threshold at the
        // mirrored -38.25.
        frames(j, face(-39, 1, 1, 0), 3, false, false, true);
        assertEquals(6, j.getFaceStage(3));
        assertEquals(-38.25f, j.getThreshold(7), E);
    }

    @Test
    public void thresholdRelaxesAfterTenMissesAndCounterResets() {
        FaceJudgeOverlay j = judge(0);
        // Each miss with the 90-wide mouth adds one to stage 4's counter while the threshold holds
        // at 0.38.
        for (int i = 1; i <= 10; i++) {
            assertFalse(j.judge(mouth(90), 2));
            assertEquals(i, j.getContinueCount(4));
            assertEquals(0.38f, j.getThreshold(4), E);
        }
        // The eleventh miss relaxes the threshold by 0.1 to 0.28 and restarts the counter.
        assertFalse(j.judge(mouth(90), 2));
        assertEquals(0.28f, j.getThreshold(4), E);
        assertEquals(0, j.getContinueCount(4));
        // misses and hits share one counter: two misses then one hit passes
        frames(j, mouth(60), 2, false, false);
        // The counter stands at 2 after the misses, so this hit is the third frame and passes;
        // 0.28 plus the 0.25 step gives 0.53.
        assertTrue(j.judge(mouth(150), 2));
        assertEquals(0.53f, j.getThreshold(4), E);
        assertEquals(0, j.getContinueCount(4));
    }

    @Test
    public void mirroredSwapsLandmarksAndEyes() {
        // Distinct points for landmark types 5, 11, 4 and 10 and unequal eyes make every swap
        // visible.
        Face f = face(0, 0.2f, 0.7f, 0, lm(5, 100, 200), lm(11, 140, 260), lm(4, 1, 2), lm(10, 3, 4));
        FaceJudgeOverlay back = judge(0), front = judge(1);
        back.judge(f, 1);
        front.judge(f, 1);
        // Unmirrored, index 2 holds type 5, index 3 type 11 and index 5 type 4; mirrored swaps 2
        // and 3, takes type 10 for index 5 and swaps the two eye values.
        assertEquals(new PointF(100, 200), back.getLandmark(2));
        assertEquals(new PointF(140, 260), back.getLandmark(3));
        assertEquals(new PointF(1, 2), back.getLandmark(5));
        assertEquals(new PointF(140, 260), front.getLandmark(2));
        assertEquals(new PointF(100, 200), front.getLandmark(3));
        assertEquals(new PointF(3, 4), front.getLandmark(5));
        assertEquals(0.2f, back.getFaceValue(0), 0);
        assertEquals(0.7f, back.getFaceValue(1), 0);
        assertEquals(0.7f, front.getFaceValue(0), 0);
        assertEquals(0.2f, front.getFaceValue(1), 0);
    }

    @Test
    public void derivedLandmarksFromMouthCorners() {
        FaceJudgeOverlay j = judge(0);
        // The mouth corners are (100.7, 200.2) and (140, 260); index 4 is their midpoint (120.35,
        // 230.1) read as whole numbers, and index 0 shares its x.
        j.judge(face(0, 1, 1, 0, lm(5, 100.7f, 200.2f), lm(11, 140, 260), lm(0, 50, 300)), 1);
        assertEquals(new PointF(120, 230), j.getLandmark(4));
        assertEquals(new PointF(120, 160), j.getLandmark(0));
        // without id 3 neither derived point exists
        j.judge(face(0, 1, 1, 0, lm(5, 100, 200), lm(0, 50, 300)), 1);
        // Index 0 stays null even with a type 0 landmark present, so it is not taken from that
        // landmark.
        assertNull(j.getLandmark(3));
        assertNull(j.getLandmark(4));
        assertNull(j.getLandmark(0));
    }

    @Test
    public void noFaceJudgesNothing() {
        FaceJudgeOverlay j = judge(0);
        for (int mode = 0; mode < 4; mode++) {
            // With no face every mode returns false and all counters stay at 0.
            assertFalse(j.judge(null, mode));
        }
        assertEquals(0, j.getContinueCount(0));
        assertEquals(0, j.getContinueCount(4));
        assertEquals(0, j.getContinueCount(6));
        // Before any face the roll reads -1, the eye values 0, and landmarks and rectangle are
        // null.
        assertEquals(-1f, j.getRollAngle(), 0);
        assertEquals(0f, j.getFaceValue(0), 0);
        assertNull(j.getLandmark(2));
        assertNull(j.getFaceRect());
        j.judge(mouth(150), 2);
        // The rectangle is the face's position (10, 20) plus its 300 by 300 size.
        assertEquals(new RectF(10, 20, 310, 320), j.getFaceRect());
        // reset returns face, rectangle and roll to their no-face values.
        j.reset();
        assertNull(j.getFace());
        assertNull(j.getFaceRect());
        assertEquals(-1f, j.getRollAngle(), 0);
    }
}
