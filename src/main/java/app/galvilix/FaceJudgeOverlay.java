/*
 * Judges facial movements from Mobile Vision Face results, one frame per judge call, and keeps
 * that face for the overlay. judge stores the face, looks up the current stage for the requested
 * exercise and runs that stage's check. The stage and check data are kept in an in-memory
 * ValueStore. On success it stores the paired opposite stage (left/right eye, corner raise/lower,
 * mouth open/close, turn left/right), so repeated successes alternate. The eye, mouth and turn
 * checks use judgeStep, which keeps an adaptive threshold and a frame counter per stage in the
 * same store. Landmarks are mapped to view coordinates, with left and right swapped when mirrored
 * is 1.
 */
package app.galvilix;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import com.syvenia.mdlutility.ui.camera.GraphicOverlay;

public class FaceJudgeOverlay extends GraphicOverlay.Graphic {

    /**
     * Each reader copies this field to a local first, so all its reads see the same face even if
     * setFace or reset runs in the meantime.
     */
    private volatile Face face;
    private final Context context;
    /**
     * A value of 1 swaps paired left/right landmarks and eye values; any other value keeps them as
     * detected.
     */
    private final int mirrored;

    private final ValueStore valueStore;

    public FaceJudgeOverlay(Context context, GraphicOverlay overlay, int mirrored) {
        super(overlay);
        valueStore = new ValueStore();
        this.context = context;
        this.mirrored = mirrored;
    }

    /**
     * lowThreshold, highThreshold, minRatio and the two angles seed the per-stage thresholds
     * through thresholdFor. The eye values are probabilities, the mouth values are width ratios
     * and the angles are roll angles in degrees.
     */
    final float lowThreshold      = 0.3f;
    final float midThreshold      = 0.3f;
    final float highThreshold     = 0.38f;
    final float minRatio          = 0.18f;
    final float maxAngle          = 38f;
    final float minAngle          = -38f;


    // 他のランドマークから算出する位置のID
    public final static int FACEID_EYE_BROW_CENTER              = 101;
    /**
     * These derived ids are computed in getLandmark from other landmarks rather than read from the
     * detector.
     */
    public final static int FACEID_LIP_BOTTOM_AND_MOUTH_BOTTOM  = 102;


    /**
     * These are key prefixes for valueStore; the request stage or judge id is appended, e.g.
     * "FACE_JUDGE_2".
     */
    private final static String FACE_JUDGE_MODE                 = "FACE_JUDGE_";
    private final static String ID_JUDGE_THRESHOLD_MODE         = "ID_JUDGE_THRESHOLD_";
    private final static String ID_JUDGE_CONTINUE_MODE          = "ID_JUDGE_CONTINUE_";


    // Maps a face id to the landmark type of the detector; paired ids are swapped when mirrored.
    private int resolveLandmark(int mdlLandmarkId)
    {
        // Ids 0 to 13 resolve to a landmark type or a derived id; any other id returns -1.
        int resultId = -1;

        switch (mdlLandmarkId)
        {
            case 0:
                resultId = FACEID_EYE_BROW_CENTER;
                break;
            case 1:
                resultId = Landmark.BOTTOM_MOUTH;
                break;
            case 2:
                resultId = mirrored == 1 ? Landmark.RIGHT_MOUTH : Landmark.LEFT_MOUTH;
                break;
            case 3:
                resultId = mirrored == 1 ? Landmark.LEFT_MOUTH : Landmark.RIGHT_MOUTH;
                break;
            case 4:
                resultId = FACEID_LIP_BOTTOM_AND_MOUTH_BOTTOM;
                break;
            case 5:
                resultId = mirrored == 1 ? Landmark.RIGHT_EYE : Landmark.LEFT_EYE;
                break;
            case 6:
                resultId = mirrored == 1 ? Landmark.LEFT_EYE : Landmark.RIGHT_EYE;
                break;
            case 7:
                resultId = mirrored == 1 ? Landmark.RIGHT_EAR_TIP : Landmark.LEFT_EAR_TIP;
                break;
            case 8:
                resultId = mirrored == 1 ? Landmark.LEFT_EAR_TIP : Landmark.RIGHT_EAR_TIP;
                break;
            case 9:
                resultId = mirrored == 1 ? Landmark.RIGHT_EAR : Landmark.LEFT_EAR;
                break;
            case 10:
                resultId = mirrored == 1 ? Landmark.LEFT_EAR : Landmark.RIGHT_EAR;
                break;
            case 11:
                resultId = mirrored == 1 ? Landmark.RIGHT_CHEEK : Landmark.LEFT_CHEEK;
                break;
            case 12:
                resultId = mirrored == 1 ? Landmark.LEFT_CHEEK : Landmark.RIGHT_CHEEK;
                break;
            case 13:
                resultId = Landmark.NOSE_BASE;
                break;
        }
        return resultId;
    }


    /**
     * 顔判定ステージ
     */
    public final static int FACE_JUDGE_STAGE_LEFT_EYE               = 0;
    public final static int FACE_JUDGE_STAGE_RIGHT_EYE              = 1;
    public final static int FACE_JUDGE_STAGE_CORNER_RAISE           = 2;
    public final static int FACE_JUDGE_STAGE_CORNER_LOWER           = 3;
    public final static int FACE_JUDGE_STAGE_MOUTH_OPEN             = 4;
    public final static int FACE_JUDGE_STAGE_MOUTH_CLOSE            = 5;
    public final static int FACE_JUDGE_STAGE_TURN_LEFT              = 6;
    public final static int FACE_JUDGE_STAGE_TURN_RIGHT             = 7;

    // Initial judge stage for a requested judge
    public static int initialStage(int requestStage)
    {
        // Request 1 starts at corner raise, 2 at mouth open and 3 at turn left. Request 0 and any
        // other value start at the left-eye stage, 0.
        int stage = 0;
        switch (requestStage)
        {
            case 1:
                stage = FACE_JUDGE_STAGE_CORNER_RAISE;
                break;
            case 2:
                stage = FACE_JUDGE_STAGE_MOUTH_OPEN;
                break;
            case 3:
                stage = FACE_JUDGE_STAGE_TURN_LEFT;
                break;
        }
        return stage;
    }

    private float thresholdFor(int judgeId)
    {
        // Stages 2 and 3 and unknown ids get 0. No judgeStep call reads 0 for the corner stages,
        // because their checks use the smile probability instead.
        float threshold = 0.0f;
        switch (judgeId)
        {
            case FACE_JUDGE_STAGE_LEFT_EYE:
            case FACE_JUDGE_STAGE_RIGHT_EYE:
                threshold = lowThreshold;
                break;
            case FACE_JUDGE_STAGE_MOUTH_OPEN:
                threshold = highThreshold;
                break;
            case FACE_JUDGE_STAGE_MOUTH_CLOSE:
                threshold = minRatio;
                break;
            case FACE_JUDGE_STAGE_TURN_LEFT:
                threshold = maxAngle;
                break;
            case FACE_JUDGE_STAGE_TURN_RIGHT:
                threshold = minAngle;
                break;
        }

        return threshold;
    }


    /**
     * Fits the face's width × height inside the screen. E.g. a 1080×1920 screen over 540×1200
     * gives min(2.0, 1.6) = 1.6.
     */
    private double scaleRatio()
    {
        Face face = this.face;
        // With no face there is no size to fit, so 0 is returned and every scaled distance becomes
        // 0.
        if (face == null) return 0.0;

        double dev_size_x = ScreenMetrics.screenWidth(context);
        double dev_size_y = ScreenMetrics.screenHeight(context);

        double image_size_x = face.getWidth();
        double image_size_y = face.getHeight();

        return Math.min(dev_size_x / image_size_x, dev_size_y / image_size_y);
    }


    private int distanceBetween(int landmarkId1, int landmarkId2)
    {
        PointF point1 = getLandmark(landmarkId1);
        PointF point2 = getLandmark(landmarkId2);

        int distance = 0;

        // A result of 0 means a landmark or the face is missing, and checkMouthOpen treats 0 as no
        // reading.
        if( point1 != null && point2 != null )
        {
            double dev_ratio = scaleRatio();
            // The points are already in view coordinates. Their distance is then multiplied by
            // scaleRatio and truncated to an int.
            distance = (int)(GeometryUtils.distanceBetween(point1, point2) * dev_ratio);
        }

        return distance;
    }


    private boolean checkMouthOpen( int stage)
    {
        Face face = this.face;
        if ( face == null)
            return false;

        // Ids 2 and 3 are the two mouth corners, so this is the mouth width.
        int mouthWidth = distanceBetween(2, 3);
        if (mouthWidth == 0) return false;

        // Dividing mouth width by face width, with both scaled by the same ratio, roughly removes
        // the scale. E.g. a width of 150 over a face 500 wide gives 0.3.
        float ratio = (float) mouthWidth / (int) (face.getWidth() * scaleRatio());

        boolean test = false;
        switch (stage) {
            case FACE_JUDGE_STAGE_MOUTH_OPEN:

                // Mouth open needs the ratio above its threshold, starting at 0.38. Mouth close
                // needs it below its own, starting at 0.18. Both tighten by 0.25 and relax by 0.1.
                test = judgeStep(4, true, ratio, 0.25f, 0.1f);
                break;
            case FACE_JUDGE_STAGE_MOUTH_CLOSE:
                test = judgeStep(5, false, ratio, 0.25f, 0.1f);
                break;
        }

        if (test) {
            return true;
        }
        return false;
    }


    private boolean checkHeadTurn(int stage)
    {
        if ( face == null)
            return false;

        // This is the roll angle (Euler Z) in degrees. Turn left needs it above a threshold
        // starting at 38, and turn right needs it below one starting at -38.
        float angle = getRollAngle();

        boolean test = false;
        switch (stage) {
            case FACE_JUDGE_STAGE_TURN_LEFT:
                test = judgeStep(6, true, angle, 0.25f, 0.03f);
                break;
            case FACE_JUDGE_STAGE_TURN_RIGHT:
                test = judgeStep(7, false, angle, 0.25f, 0.03f);
                break;
        }
        if (test) return true;
        return false;
    }


    private boolean checkPose(int stage)
    {
        AppLogger.logDebug();
        if ( face == null){
            return false;
        }
        // A smile probability of at least 0.8 passes the raise stage, and at most 0.05 passes the
        // lower stage. These checks keep no counter or adaptive threshold.
        float smilingProb = getSmilingProb();
        switch (stage) {
            case FACE_JUDGE_STAGE_CORNER_RAISE:
                if (smilingProb >= 0.8) {
                    return true;
                }
                break;
            case FACE_JUDGE_STAGE_CORNER_LOWER:
                if (smilingProb <= 0.05) {
                    return true;
                }
                break;
        }

        return false;
    }


    /**
     * Adaptive threshold check keyed by judgeId. Hits and misses share one counter. A hit succeeds
     * only once the counter is 2 or more, and it then tightens the threshold by tightenStep. A miss
     * at 10 or more relaxes it by relaxStep. Either of these resets the counter to 0; every other
     * frame adds 1. E.g. mouth open from 0.38: three frames at 0.45 give counts 0, 1, 2, and the
     * third succeeds, raising the threshold to 0.63. Eleven misses would instead drop it to 0.28.
     */
    private boolean judgeStep(int judgeId, boolean bigger, float valTarget, float tightenStep, float relaxStep)
    {
        float valJudgeNow = getThreshold(judgeId);
        int cntJudgeContinu = getContinueCount(judgeId);

        AppLogger.logDebug("valTarget : " + valTarget + " valJudgeNow : " + valJudgeNow + " cntJudgeContinu : " + cntJudgeContinu);

        boolean result = true;
        // nextCount stays 0 on the two branches that change the threshold, which starts a new run.
        int nextCount = 0;

        // With bigger true the measured value has to exceed the threshold; with bigger false it
        // has to fall below it.
        boolean step = bigger ? valJudgeNow < valTarget : valJudgeNow > valTarget;

        if (step) {
            if (2 <= cntJudgeContinu) { //高確度を検知後連続2回判定
                valJudgeNow = bigger ? valJudgeNow + tightenStep : valJudgeNow - tightenStep;
            } else {
                nextCount = cntJudgeContinu + 1;
                result = false;
            }
        } else {
            if (10 <= cntJudgeContinu ) {
                valJudgeNow = bigger ? valJudgeNow - relaxStep : valJudgeNow + relaxStep;
            } else {
                nextCount = cntJudgeContinu + 1;
            }
            result = false;
        }
        // Both values are written back on every call, so only this judge id's state advances each
        // frame.
        saveThreshold(judgeId, valJudgeNow);
        saveContinueCount(judgeId, nextCount);
        return result;
    }


    private boolean checkEyes(int stage) {

        if (face == null) return false;

        float valRightEye = getFaceValue(0);
        float valLeftEye = getFaceValue(1);

        boolean step0_success;
        boolean step1_success;

        // The judged eye's value has to drop below its adaptive threshold, starting at 0.3, while
        // the other value exceeds 0.9. judgeStep runs every frame even when the other eye fails,
        // so its counter and threshold still move.
        if (stage == FACE_JUDGE_STAGE_RIGHT_EYE) {
            step0_success = judgeStep(FACE_JUDGE_STAGE_RIGHT_EYE, false, valRightEye, 0.05f, 0.2f);
            step1_success = valLeftEye > 0.9f;
        } else {
            step0_success = valRightEye > 0.9f;
            step1_success = judgeStep(FACE_JUDGE_STAGE_LEFT_EYE, false, valLeftEye, 0.05f, 0.2f);
        }

        return step0_success && step1_success;
    }


    public void saveContinueCount(int judgeId, int count)
    {
        valueStore.putInt(ID_JUDGE_CONTINUE_MODE + judgeId, count);
    }

    public void saveFaceJudge(int requestStage, int stage)
    {
        valueStore.putInt(FACE_JUDGE_MODE + requestStage, stage);
    }

    public void saveThreshold(int judgeId, float threshold)
    {
        valueStore.putFloat(ID_JUDGE_THRESHOLD_MODE + judgeId, threshold);
    }


    public boolean setFace(Face face) {
        AppLogger.logDebug();
        this.face = face;
        postInvalidate();
        // Always returns false.
        return false;
    }


    public boolean judge(Face face, int requestStage) {
        boolean result = false;
        AppLogger.logDebug();
        setFace(face);
        // A stage that was never saved starts from initialStage(requestStage), so each request
        // keeps its own alternating cycle.
        int stage = getFaceStage(requestStage);
        switch (stage) {
            case FACE_JUDGE_STAGE_LEFT_EYE:
            case FACE_JUDGE_STAGE_RIGHT_EYE:
                if (checkEyes(stage)) {
                    result = true;
                    // A success switches to the paired stage for the next call, and a failure
                    // keeps the stage so the same check repeats.
                    saveFaceJudge(requestStage, stage == FACE_JUDGE_STAGE_LEFT_EYE ? FACE_JUDGE_STAGE_RIGHT_EYE : FACE_JUDGE_STAGE_LEFT_EYE);
                }
                break;
            case FACE_JUDGE_STAGE_CORNER_RAISE:
            case FACE_JUDGE_STAGE_CORNER_LOWER:
                if (checkPose(stage)) {
                    result = true;
                    saveFaceJudge(requestStage, stage == FACE_JUDGE_STAGE_CORNER_RAISE ? FACE_JUDGE_STAGE_CORNER_LOWER : FACE_JUDGE_STAGE_CORNER_RAISE);
                }
                break;
            case FACE_JUDGE_STAGE_MOUTH_OPEN:
            case FACE_JUDGE_STAGE_MOUTH_CLOSE:
                if (checkMouthOpen(stage)) {
                    result = true;
                    saveFaceJudge(requestStage, FACE_JUDGE_STAGE_MOUTH_CLOSE == stage ? FACE_JUDGE_STAGE_MOUTH_OPEN: FACE_JUDGE_STAGE_MOUTH_CLOSE);
                }
                // falls through; checkHeadTurn only succeeds for the turn stages
            case FACE_JUDGE_STAGE_TURN_LEFT:
            case FACE_JUDGE_STAGE_TURN_RIGHT:
                if (checkHeadTurn(stage)) {
                    result = true;
                    saveFaceJudge(requestStage, stage == FACE_JUDGE_STAGE_TURN_LEFT ? FACE_JUDGE_STAGE_TURN_RIGHT : FACE_JUDGE_STAGE_TURN_LEFT);
                }
                break;
        }
        return result;
    }


    /**
     * Clears only the face; the stages, thresholds and counters in valueStore are kept.
     */
    public void reset() {
        AppLogger.logDebug();
        face = null;
        postInvalidate();
    }


    public float getFaceValue(int index)
    {
        Face face = this.face;
        if (face == null) return  0;

        // mirrored == 1 swaps the left and right eye.
        float valLeft = mirrored == 1 ? face.getIsRightEyeOpenProbability() : face.getIsLeftEyeOpenProbability();
        float valRight = mirrored == 1 ? face.getIsLeftEyeOpenProbability() : face.getIsRightEyeOpenProbability();

        // Index 0 returns the left value and any other index the right value.
        return index == 0 ? valLeft : valRight;
    }

    public Face getFace() {
        return face;
    }


    public float getRollAngle()
    {
        Face face = this.face;
        // Returns -1 with no face, a case checkHeadTurn doesn't reach because it returns early
        // when the face is missing.
        return face == null ? -1 : face.getEulerZ();
    }

    public RectF getFaceRect() {
        Face face = this.face;
        if (face == null) return null;

        // The face's width × height box from its position, mapped to view coordinates by the
        // overlay's translate and scale.
        float cx = translateX(face.getPosition().x + face.getWidth() / 2.0f);
        float cy = translateY(face.getPosition().y + face.getHeight() / 2.0f);
        float xOffset = scaleX(face.getWidth() / 2.0f);
        float yOffset = scaleY(face.getHeight() / 2.0f);
        float left = cx - xOffset;
        float top = cy - yOffset;
        float right = cx + xOffset;
        float bottom = cy + yOffset;
        return new RectF(left, top, right, bottom);
    }

    public int getContinueCount(int judgeId)
    {
        return valueStore.getInt(ID_JUDGE_CONTINUE_MODE + judgeId, 0);
    }

    public int getFaceStage(int requestStage)
    {
        // The default is computed on each call and is stored only after a check succeeds.
        return valueStore.getInt(FACE_JUDGE_MODE + requestStage, initialStage(requestStage));
    }

    public float getThreshold(int judgeId)
    {
        // The threshold falls back to thresholdFor until judgeStep has saved one for this id.
        return valueStore.getFloat(ID_JUDGE_THRESHOLD_MODE + judgeId, thresholdFor(judgeId));
    }


    public PointF getLandmark(int landmarkId)
    {
        Face face = this.face;
        if (face == null)
            return null;


        int resolved = resolveLandmark(landmarkId);

        if (resolved == FACEID_EYE_BROW_CENTER) {
            PointF point0 = getLandmark(4);
            PointF point1 = getLandmark(1);
            if (point0 == null || point1 == null) return null;
            // The point is id 4 reflected upward by its vertical gap to id 1. E.g. id 4 at
            // (100,200) and id 1 at (100,230) give (100,170).
            return new PointF(point0.x, point0.y - (point1.y - point0.y));
        }

        if (resolved == FACEID_LIP_BOTTOM_AND_MOUTH_BOTTOM) {
            PointF point0 = getLandmark(2);
            PointF point1 = getLandmark(3);
            if (point0 == null || point1 == null) return null;
            // This is the midpoint of ids 2 and 3. E.g. (80,200) and (120,210) give (100,205).
            return new PointF(point0.x + (point1.x - point0.x) / 2f, point0.y + (point1.y - point0.y) / 2f);
        }

        // ランドマーク取得
        for (Landmark landmark : face.getLandmarks())
        {
            if (landmark.getType() == resolved)
            {
                PointF position = landmark.getPosition();
                if (position == null) return null;

                // Detector image coordinates are mapped to view coordinates by the overlay and
                // truncated to whole pixels.
                int x = (int) translateX(position.x);
                int y = (int) translateY(position.y);
                return new PointF(x, y);
            }
        }
        // Returns null when the detector reported no landmark of this type.
        return null;
    }


    public float getSmilingProb(){
        Face face = this.face;
        return face == null ? 0.0f: face.getIsSmilingProbability();
    }

}
