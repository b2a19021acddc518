/*
 * Robolectric tests of the training screen for each of the four modes: its texts and count panel,
 * the camera permission's granted and refused paths, wink counting fed by hand-made face frames
 * through the camera source's detector, and the way back to the menu. open() stores the mode
 * before creating the activity, and the menu test's helpers show screens and read what was
 * started.
 */
package com.syvenia.facetraining;

import static com.syvenia.facetraining.MenuScreenTest.app;
import static com.syvenia.facetraining.MenuScreenTest.marks;
import static com.syvenia.facetraining.MenuScreenTest.nextScreen;
import static com.syvenia.facetraining.MenuScreenTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.face.Face;
import com.syvenia.mdlutility.ui.camera.GraphicOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TrainingScreenTest {

    static ActivityController<ActivityFaceTraining> open(int mode) {
        // The mode is stored before create so the screen reads it when built.
        app().setIntPref(AppMain.PREFKEY_TRAINING_MODE, mode);
        ActivityController<ActivityFaceTraining> controller = Robolectric.buildActivity(ActivityFaceTraining.class).create();
        show(controller);
        return controller;
    }

    static String text(ActivityFaceTraining activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String panel(ActivityFaceTraining activity, int id) {
        // A PanelFrame's second child is the TextView the tests read.
        return ((TextView) ((PanelFrame) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    static void answerCamera(ActivityFaceTraining activity, boolean granted) {
        // The request must be for the camera; the answer reuses its request code so the activity
        // matches it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void opensForEachMode() {
        // The judge each mode shows first, in mode order 0 to 3.
        int[] judges = {R.string.str_judge_wink_right, R.string.str_judge_corner_raise,
                R.string.str_judge_mouth_big, R.string.str_judge_neck_fall_right};
        for (int mode = 0; mode < 4; mode++) {
            ActivityFaceTraining activity = open(mode).get();
            assertEquals(activity.getString(new int[]{R.string.str_title_training1, R.string.str_title_training2,
                    R.string.str_title_training3, R.string.str_title_training4}[mode]),
                    text(activity, R.id.txtvew_facetraining_title));
            assertEquals(activity.getString(new int[]{R.string.str_advice_training1, R.string.str_advice_training2,
                    R.string.str_advice_training3, R.string.str_advice_training4}[mode]),
                    text(activity, R.id.txtvew_facetraining_info));
            // Count over target: nothing done today against the default 30.
            assertEquals("0 / 30", panel(activity, R.id.pnlfrm_facetraining_text));
            assertEquals(activity.getString(judges[mode]), panel(activity, R.id.pnlfrm_facetraining_status));
        }
        // With mode 3 stored at its target of 30 for today, a new screen shows the goal text in
        // place of the count.
        AppMain.saveTrainingCount(open(3).get(), 3, new Date(), 30);
        ActivityFaceTraining activity = open(3).get();
        assertEquals(activity.getString(R.string.str_goal_achievement), panel(activity, R.id.pnlfrm_facetraining_text));
    }

    @Test
    public void grantedCameraStartsOnResume() {
        ActivityController<ActivityFaceTraining> controller = open(0);
        // Direction 1 picks the back camera; it is set before the grant, which builds the camera
        // source.
        AppMain.setCameraDirection(controller.get(), 1);
        answerCamera(controller.get(), true);
        CameraSource source = ReflectionHelpers.getField(controller.get(), "cameraSource");
        assertEquals(CameraSource.CAMERA_FACING_BACK, (int) ReflectionHelpers.getField(source, "facing"));
        // Granting builds the source but does not start it; a pause and resume does.
        assertFalse(ReflectionHelpers.getField(source, "started"));

        controller.pause().resume();
        assertTrue(ReflectionHelpers.getField(source, "started"));
        // Robolectric has no Play services, so their error dialog shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedCameraWarnsAndEndsToMenu() {
        ActivityFaceTraining activity = open(0).get();
        answerCamera(activity, false);
        // Refusal builds no camera source and shows the camera warning, whose OK leads back to the
        // menu.
        assertNull(ReflectionHelpers.getField(activity, "cameraSource"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_msg_war_camera), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ActivityTop.class, nextScreen(activity));
    }

    static Face face(float leftEyeOpen, float rightEyeOpen) {
        // Only the two eye-open probabilities vary; position, size and the other values stay
        // fixed.
        return new Face(new PointF(0, 0), 300, 300, 0, Collections.emptyList(), leftEyeOpen, rightEyeOpen, 0);
    }

    static void frame(Detector<Face> detector, Face face) {
        SparseArray<Face> faces = new SparseArray<>();
        // Every frame uses id 7, so successive frames are one tracked face; a null face sends an
        // empty frame, which reads as the face missing.
        if (face != null) faces.put(7, face);
        detector.receiveDetections(faces);
    }

    @Test
    public void winksAreCountedWithSoundAndJudgeState() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source is accepted and each created player's shadow is kept, so played
        // sounds can be counted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityFaceTraining activity = open(0).get();
        answerCamera(activity, true);
        // The detector inside the camera source, reached by reflection, takes the frames directly.
        Detector<Face> detector = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "cameraSource"), "detector");

        // Front camera: the judge reads the right eye open and the left eye closed as stage 0's wink.
        frame(detector, face(0.1f, 0.95f));
        frame(detector, face(0.1f, 0.95f));
        // Two matching frames are not enough; the third one counts.
        assertEquals("0 / 30", panel(activity, R.id.pnlfrm_facetraining_text));
        frame(detector, face(0.1f, 0.95f));
        // The count is stored for today, the panel shows 1 / 30, the judge moves to the left wink
        // and one sound player has started.
        assertEquals(1, AppMain.getTrainingCount(activity, 0, new Date()));
        assertEquals("1 / 30", panel(activity, R.id.pnlfrm_facetraining_text));
        assertEquals(activity.getString(R.string.str_judge_wink_left), panel(activity, R.id.pnlfrm_facetraining_status));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // The pair's other stage, with the sound off.
        AppMain.setSoundOn(activity, false);
        // Three mirrored frames count the left wink too, bringing the count to 2 with no new
        // player, and the judge stage returns to 0.
        for (int i = 0; i < 3; i++) frame(detector, face(0.95f, 0.1f));
        assertEquals("2 / 30", panel(activity, R.id.pnlfrm_facetraining_text));
        assertEquals(1, players.size());
        assertEquals(0, app().getFaceJudge(0));

        // Missing resets the graphic and takes it off the overlay; after more than 3 missing frames
        // the tracking is done, and the face is tracked anew.
        Set<?> graphics = ReflectionHelpers.getField((GraphicOverlay) activity.findViewById(R.id.grpcovly_face), "graphics");
        // The graphic in use before the face goes missing.
        Object graphic = graphics.iterator().next();
        frame(detector, null);
        assertTrue(graphics.isEmpty());
        assertNull(ReflectionHelpers.callInstanceMethod(graphic, "getFace"));
        // Three more empty frames make four in a row, more than 3.
        for (int i = 0; i < 3; i++) frame(detector, null);
        frame(detector, face(0.1f, 0.95f));
        assertNotNull(graphics.iterator().next());
        // The newly tracked face gets a new graphic.
        assertTrue(graphics.iterator().next() != graphic);
    }

    @Test
    public void backReturnsToMenuShowingTodaysCount() {
        ActivityFaceTraining activity = open(0).get();
        // One count for mode 0 today; the back button then opens the menu, whose calendar shows it
        // as one 〇.
        AppMain.incrementTrainingCount(activity, 0, new Date());
        activity.findViewById(R.id.btn_facetraining_back).performClick();
        assertEquals(ActivityTop.class, nextScreen(activity));
        ActivityTop menu = show(Robolectric.buildActivity(ActivityTop.class).create());
        assertEquals("〇－－－", marks(menu, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));

        activity = open(0).get();
        // The back key returns false and still opens the menu.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityTop.class, nextScreen(activity));
    }
}
