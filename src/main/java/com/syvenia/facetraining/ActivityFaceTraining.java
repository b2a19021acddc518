/*
 * Runs the camera face-training screen: it shows the title and guide for the stored training mode,
 * tracks faces through a Mobile Vision detector, and counts each passed judgement toward today's
 * goal. onCreate builds the panels and asks for permission. Only permission result 3 builds the
 * CameraSource; onResume hands it to the preview, onPause stops the preview and onDestroy releases
 * the source. The detector's MultiProcessor asks FaceTrackerFactory for one FaceTrackerListener
 * per face. Each onUpdate runs its graphic's judge, adds one to today's count for the current mode
 * on success, saves the graphic's face stage through AppMain.setFaceJudge and redraws the goal and
 * status panels from those stored values.
 */
package com.syvenia.facetraining;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.galvilix.AppLogger;
import app.galvilix.FaceJudgeOverlay;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import com.syvenia.mdlExtension.BaseActivity;
import com.syvenia.mdlExtension.BaseApplication;
import com.syvenia.mdlExtension.BitmapUtils;
import com.syvenia.mdlExtension.Colors;
import com.syvenia.mdlExtension.PermissionHelper;
import com.syvenia.mdlExtension.mdlButton;
import com.syvenia.mdlutility.ui.camera.CameraSourcePreview;
import com.syvenia.mdlutility.ui.camera.GraphicOverlay;

import java.io.IOException;
import java.util.Date;

public final class ActivityFaceTraining extends BaseActivity
        implements View.OnClickListener,
        PermissionHelper.PermissionCallback
{
    /**
     * Holds this once onCreate has run; the inner tracker classes use it to hand the activity to
     * FaceJudgeOverlay, the sound player and AppMain's preference helpers.
     */
    private ActivityFaceTraining activity = null;
    /**
     * Cast of BaseApplication.getInstance(); it holds the training mode and the face-judge stages
     * that the trackers read and write.
     */
    private AppMain app = null;
    /**
     * Null until permission result 3 runs createCameraSource, and set back to null if starting the
     * preview fails, so every use checks for null.
     */
    private CameraSource cameraSource = null;
    private CameraSourcePreview preview = null;
    private GraphicOverlay overlay = null;
    /**
     * Copied from the app in onCreate and used for the screen texts and the goal panel; the
     * trackers read app.getTrainingMode() afresh instead.
     */
    private int trainingMode = 0;
    /**
     * Copied in onCreate and used to decide whether each tracker's graphic is mirrored;
     * createCameraSource reads the preference again rather than this field.
     */
    private int cameraDirection = 0;

    @Override
    public void onPermissionResult(int nResult)
    {
        // Only results 1, 3 and 4 act: 1 navigates to ActivityTop, 3 builds the camera source and
        // 4 shows the camera warning dialog. Any other value is ignored.
        switch (nResult) {
            case 1: {
                this.navigateTo(ActivityTop.class);

                break;
            }
            case 3: {
                this.createCameraSource();

                break;
            }
            case 4: {
                this.showMessageDialog(
                        this.getString(R.string.str_app_name),
                        this.getString(R.string.str_msg_war_camera),
                        this.getString(R.string.str_btn_name_end),
                        1
                );

                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Builds the detector and the camera source but does not start them. startCamera, called only
     * from onResume, is what hands the source to the preview.
     */
    private void createCameraSource() {
        Context context = this.getApplicationContext();
        FaceDetector detector = new FaceDetector.Builder(context)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();
        MultiProcessor.Factory<Face> factory = new FaceTrackerFactory();

        // Each newly seen face id makes the MultiProcessor call FaceTrackerFactory.create, so
        // every face gets its own tracker and graphic.
        detector.setProcessor(new MultiProcessor.Builder<>(factory).build());
        // A detector that is not operational is only logged here; the camera source is still built
        // below.
        if (!detector.isOperational()) {
            AppLogger.logWarn("FaceTracker", "Detector dependencies are not yet available.");
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // registerReceiver with a null receiver returns the current sticky storage-low
            // broadcast, if there is one, without registering anything. A non-null result
            // therefore means storage is low.
            boolean hasLowStorage = this.registerReceiver(null, lowStorageFilter) != null;
            if (hasLowStorage) {
                AppLogger.logWarn("FaceTracker", "low storage error");
            }
        }
        // A stored direction of 1 selects the back camera, anything else the front camera
        int camera = (1 == AppMain.getCameraDirection(this))?
                CameraSource.CAMERA_FACING_BACK:
                CameraSource.CAMERA_FACING_FRONT;
        // The 640x480 size and 15 fps are requests; the camera source picks the closest settings
        // the device supports.
        CameraSource.Builder builder = new CameraSource.Builder(context, detector)
                .setRequestedPreviewSize(640, 480)
                .setFacing(camera)
                .setRequestedFps(15.0f);

        this.cameraSource = builder.build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_facetraining);
        this.app = (AppMain) BaseApplication.getInstance();
        this.activity = this;

        this.preview = this.findViewById(R.id.preview);
        this.overlay = this.findViewById(R.id.grpcovly_face);

        ((mdlButton) this.findViewById(R.id.btn_facetraining_back))
                .setButtonType(3);
        ((mdlButton) this.findViewById(R.id.btn_facetraining_back))
                .setButtonColor(Color.rgb(255, 218, 185));
        ((mdlButton) this.findViewById(R.id.btn_facetraining_back))
                .setLabel(this.getStringRes(R.string.str_btn_name_back), Colors.TEXT, 0);
        ((mdlButton) this.findViewById(R.id.btn_facetraining_back))
                .setTextSize(28);
        this.findViewById(R.id.btn_facetraining_back).setOnClickListener(this);

        Bitmap img_btn_back = BitmapUtils.loadBitmap(this, R.drawable.img_btn_back);
        ((mdlButton) this.findViewById(R.id.btn_facetraining_back))
                .setButtonType(2);
        ((mdlButton) this.findViewById(R.id.btn_facetraining_back))
                .setImage(img_btn_back, 0);
        this.findViewById(R.id.btn_facetraining_back).setOnClickListener(this);

        // Modes 0 to 3 pick the matching title and guide strings; any other value leaves both
        // texts empty.
        this.trainingMode = this.app.getTrainingMode();
        this.cameraDirection = AppMain.getCameraDirection(this);

        String str_trainingGuide = "";
        String str_trainingTitle = "";
        if (0 == this.trainingMode) {
            str_trainingTitle  = this.getStringRes(R.string.str_title_training1);
            str_trainingGuide  = this.getStringRes(R.string.str_advice_training1);
        } else if (1 == this.trainingMode) {
            str_trainingTitle  = this.getStringRes(R.string.str_title_training2);
            str_trainingGuide  = this.getStringRes(R.string.str_advice_training2);
        } else if (2 == this.trainingMode) {
            str_trainingTitle  = this.getStringRes(R.string.str_title_training3);
            str_trainingGuide  = this.getStringRes(R.string.str_advice_training3);
        } else if (3 == this.trainingMode) {
            str_trainingTitle  = this.getStringRes(R.string.str_title_training4);
            str_trainingGuide  = this.getStringRes(R.string.str_advice_training4);
        }

        ((TextView) this.findViewById(R.id.txtvew_facetraining_title))
                .setText(str_trainingTitle);
        ((TextView) this.findViewById(R.id.txtvew_facetraining_info))
                .setText(str_trainingGuide);
        // Filled from stored values before any camera starts, so the panels show today's count and
        // the last saved stage right away.
        this.updateGoalText();
        this.updateStatus();

        // The answer comes back through onPermissionResult, and the camera source is only created
        // there, for result 3.
        this.requestPermissionWithRes(
                this,
                R.string.str_admobid_interstitial
        );

        this.addBannerAd(R.id.flyt_facetraining_addmob, R.string.str_admobid_banner);

        this.registerCallback(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, super is not called and false is returned, so the base class's Back handling
        // is skipped for this key-down and the interstitial is shown instead. Other keys go to the
        // base class.
        boolean result = false;

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            result = false; // super not called
            this.showInterstitial(this, 180);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the preview is stopped. The source is kept so that onResume can start it again, and
        // it is released in onDestroy.
        this.preview.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.startCamera();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (null != this.cameraSource) {
            this.cameraSource.release();
        }
    }

    private void startCamera() {
        // A non-success Play services result shows the error dialog with request code 9001, but
        // the method still goes on to try starting the preview.
        int code = com.google.android.gms.common.GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this.getApplicationContext());

        if (code != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            Dialog dlg =
                    com.google.android.gms.common.GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001);
            dlg.show();
        }

        // On IOException the source is released and dropped. Later onResume calls then skip
        // starting it, and onDestroy does not release it a second time.
        if (  this.cameraSource != null ) {
            try {
                this.preview.start(this.cameraSource, this.overlay);
            } catch (IOException e) {
                AppLogger.logError("FaceTracker",
                        "Unable to start camera source.", e);
                this.cameraSource.release();
                this.cameraSource = null;
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        AppLogger.logDebug(view.getId());

        // Only the back button is handled; it shows the same interstitial as the Back key.
        switch (view.getId()) {
            case R.id.btn_facetraining_back: {
                this.showInterstitial(this, 180);
                break;
            }
        }
    }

    /**
     * Shows today's count for the cached mode against the target. For example, 12 done of 30 reads
     * "12 / 30", and at 30 or more the achievement string replaces it.
     */
    public void updateGoalText() {
        AppLogger.logInfo();

        int cntCurrent = AppMain.getTrainingCount(this, this.trainingMode, new Date());
        int cntTarget = AppMain.getTargetCount(this);

        String str = cntCurrent + " / " + cntTarget;
        if (cntCurrent >= cntTarget) {
            str  = this.getStringRes(R.string.str_goal_achievement);
        }
        ((PanelFrame) this.findViewById(R.id.pnlfrm_facetraining_text)).setText(str);
    }

    /**
     * Maps the stored face-judge stage of the app's current training mode to an icon. Stages 0 to
     * 7 give the eight icons, and any other stage gives 0. With nothing stored, the stage is
     * AppMain.toJudgeBase's default: for example, mode 2 yields 4 and so img_mouth_big.
     */
    private int getJudgeIconRes(int training) {
        int resId = 0;
        switch(this.app.getFaceJudge(this.app.getTrainingMode())) {
            case 0: {
                resId = R.drawable.img_wink_right;
                break;
            }
            case 1: {
                resId = R.drawable.img_wink_left;
                break;
            }
            case 2: {
                resId = R.drawable.img_corner_raise;
                break;
            }
            case 3: {
                resId = R.drawable.img_corner_lower;
                break;
            }
            case 4: {
                resId = R.drawable.img_mouth_big;
                break;
            }
            case 5: {
                resId = R.drawable.img_mouth_small;
                break;
            }
            case 6: {
                resId = R.drawable.img_neck_right;
                break;
            }
            case 7: {
                resId = R.drawable.img_neck_left;
                break;
            }
        }
        return resId;
    }

    /**
     * Uses the same stage lookup as getJudgeIconRes but returns the label. Stage 0 and any stage
     * outside 1 to 7 keep the right-wink text.
     */
    private String getJudgeText(int training) {
        int resId = R.string.str_judge_wink_right;
        switch(this.app.getFaceJudge(this.app.getTrainingMode())) {
            case 1: {
                resId = R.string.str_judge_wink_left;
                break;
            }
            case 2: {
                resId = R.string.str_judge_corner_raise;
                break;
            }
            case 3: {
                resId = R.string.str_judge_corner_lower;
                break;
            }
            case 4: {
                resId = R.string.str_judge_mouth_big;
                break;
            }
            case 5: {
                resId = R.string.str_judge_mouth_small;
                break;
            }
            case 6: {
                resId = R.string.str_judge_neck_fall_right;
                break;
            }
            case 7: {
                resId = R.string.str_judge_neck_fall_left;
                break;
            }
        }
        return  this.getString(resId);
    }

    /**
     * Icon and label come from the same stored stage, so they stay paired in the status panel.
     */
    public void updateStatus() {
        AppLogger.logInfo();

        int resId = getJudgeIconRes(this.trainingMode);
        String strTitle = getJudgeText(this.trainingMode);


        ((PanelFrame) this.findViewById(R.id.pnlfrm_facetraining_status)).showFace(resId, strTitle);
    }

    /**
     * One listener per tracked face, each drawing its own FaceJudgeOverlay on the shared overlay.
     */
    private class FaceTrackerListener extends Tracker<Face> {
        /**
         * The activity's shared overlay; every tracker adds and removes its own graphic on it.
         */
        private final GraphicOverlay overlay;
        /**
         * Created once per tracker and reused through add, remove and reset for as long as that
         * face is tracked.
         */
        private final FaceJudgeOverlay graphic;

        FaceTrackerListener(GraphicOverlay overlay) {
            AppLogger.logDebug();
            this.overlay = overlay;
            // flip is 1 for the front camera (direction not 1) and 0 for the back camera, the same
            // rule createCameraSource uses to pick the facing.
            int flip = (1 != ActivityFaceTraining.this.cameraDirection) ? 1 : 0;
            this.graphic = new FaceJudgeOverlay(ActivityFaceTraining.this.activity, overlay, flip);
        }

        /**
         * Runs when tracking of the face ends: the graphic is removed and reset and the panels are
         * redrawn, but no stage is saved here, unlike onMissing.
         */
        @Override
        public void onDone() {
            AppLogger.logDebug();
            this.overlay.remove(this.graphic);

            this.graphic.reset();
            updateGoalText();
            updateStatus();
        }

        /**
         * The graphic is reset before its stage is read, so the saved face-judge value is whatever
         * stage the reset graphic reports for the current mode.
         */
        @Override
        public void onMissing(Detector.Detections<Face> detections) {
            AppLogger.logDebug();
            this.overlay.remove(this.graphic);

            this.graphic.reset();

            ActivityFaceTraining.this.app.setFaceJudge(app.getTrainingMode(), this.graphic.getFaceStage(app.getTrainingMode()));

            updateGoalText();
            updateStatus();
        }

        /**
         * A new face starts hidden; its graphic is only added by the first onUpdate.
         */
        @Override
        public void onNewItem(int id, Face face) {
            AppLogger.logDebug();
            this.overlay.remove(this.graphic);
        }

        @Override
        public void onUpdate(Detector.Detections<Face> detections, Face face) {
            AppLogger.logDebug();
            this.overlay.add(this.graphic);
            // Read from the app on each update, not from the cached trainingMode field.
            int trainingId = app.getTrainingMode();

            // When judge passes, the four training ids play the OK sound (if sound is on) and add
            // one to today's count. Any other id falls out of the switch with nothing counted.
            if (this.graphic.judge(face, trainingId)) {
                switch (trainingId) {
                    case AppMain.TRAINING_ID_RIGHT_EYE:
                    case AppMain.TRAINING_ID_LEFT_EYE:
                    case AppMain.TRAINING_ID_RIGHT_CORNER:
                    case AppMain.TRAINING_ID_LEFT_CORNER: {
                        if (AppMain.isSoundOn(ActivityFaceTraining.this.activity)) {
                            ActivityFaceTraining.this.activity.playSoundResource(R.raw.facejudge_ok);
                        }

                        AppMain.incrementTrainingCount(ActivityFaceTraining.this.activity, trainingId, new Date());
                        break;
                    }
                }
            }
            // Saved on every update, whether or not judge passed, so the judge icon follows
            // the graphic's state.
            ActivityFaceTraining.this.app.setFaceJudge(app.getTrainingMode(), this.graphic.getFaceStage(app.getTrainingMode()));
            // Redrawn after the save above, so the goal count and the judge icon reflect this
            // frame.
            updateGoalText();
            updateStatus();
        }
    }

    /**
     * The MultiProcessor calls create for each new face. create reads the overlay field at that
     * moment, and onCreate sets that field before any camera source exists.
     */
    private class FaceTrackerFactory implements MultiProcessor.Factory<Face> {
        @Override
        public Tracker<Face> create(Face face) {
            AppLogger.logDebug();
            return new FaceTrackerListener(ActivityFaceTraining.this.overlay);
        }
    }

}
