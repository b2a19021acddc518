/*
 * Application class whose static helpers keep the user settings and the daily training counts in
 * preferences through a BaseActivity. Its instance methods keep the training mode and each
 * training's face-judge stage through BaseApplication's int preferences. Counts are stored per
 * training id and date under CNT_TRAINING_<id>, and stages under FACE_JUDGE_<id>. When nothing is
 * stored, camera direction is 0, sound and guide are on, the target is 30, the mode is
 * TRAINING_ID_LEFT_EYE, and a stage starts at toJudgeBase's value.
 */
package com.syvenia.facetraining;

import app.galvilix.PrefsStore;

import com.syvenia.mdlExtension.BaseActivity;
import com.syvenia.mdlExtension.BaseApplication;

import java.util.Date;

/**
 * アプリケーション全体の状態を管理するクラス。
 */
public class AppMain extends BaseApplication {

    public static final String PREFKEY_CAMERA_DIRECTION = "CAMERA_DIRECTION";

    private static final String PREFKEY_SOUND_ONOFF = "SOUND_ONOFF";
    private static final String PREFKEY_NUM_TARGET = "NUM_TARGET";
    private static final String PREFKEY_GUIDE_ONOFF = "GUIDE_ONOFF";
    private static final String PREFKEY_TRAINING_COUNT = "CNT_TRAINING";
    private static final String PREFKEY_FACE_JUDGE = "FACE_JUDGE";

    public static final String PREFKEY_TRAINING_MODE = "TRAINING_MODE";

    /**
     * Training ids 0 to 3; they build the count and face-judge keys and select the four trainings
     * on both screens.
     */
    public static final int TRAINING_ID_RIGHT_CORNER = 3;
    public static final int TRAINING_ID_LEFT_CORNER = 2;
    public static final int TRAINING_ID_RIGHT_EYE = 1;
    public static final int TRAINING_ID_LEFT_EYE = 0;

    /**
     * The key is the prefix plus the id, so training 2 reads CNT_TRAINING_2 for the given date, or
     * 0 when nothing is stored.
     */
    public static int getTrainingCount(BaseActivity activity, int training, Date date) {
        String key = PREFKEY_TRAINING_COUNT + "_" + String.valueOf(training);

        return activity.getIntValueWithDate(key, date, 0);
    }

    public static void saveTrainingCount(BaseActivity activity,
                                         int training,
                                         Date date,
                                         int value) {
        String key = PREFKEY_TRAINING_COUNT + "_" + String.valueOf(training);

        activity.setIntValueWithDate(key, date, value);
    }

    /**
     * Reads the stored count and writes it back plus one, e.g. 4 becomes 5; a date with nothing
     * stored becomes 1.
     */
    public static void incrementTrainingCount(BaseActivity activity,
                                         int training,
                                         Date date) {
        int cnt = AppMain.getTrainingCount(activity, training, date);

        AppMain.saveTrainingCount(activity, training, date, ++cnt);
    }

    /**
     * カメラの向きを取得する。
     * @param activity コンテキスト
     * @return 向き
     */
    public static int getCameraDirection(BaseActivity activity) {
        return activity.getIntValue(PREFKEY_CAMERA_DIRECTION, 0);
    }

    /**
     * カメラの向きを保存する。
     * @param activity コンテキスト
     * @param value 向き
     */
    public static void setCameraDirection(BaseActivity activity, int value){
        activity.setIntValue(PREFKEY_CAMERA_DIRECTION, value);
    }

    /**
     * Defaults to on when never saved.
     */
    public static boolean isSoundOn(BaseActivity activity) {
        return activity.getBooleanValue(PREFKEY_SOUND_ONOFF, true);
    }

    public static void setSoundOn(BaseActivity activity, boolean value) {
        activity.setBooleanValue(PREFKEY_SOUND_ONOFF, value);
    }

    /**
     * Defaults to 30; the settings dialog only writes 10, 30 or 50.
     */
    public static int getTargetCount(BaseActivity activity) {
        return activity.getIntValue(PREFKEY_NUM_TARGET, 30);
    }

    public static void setTargetCount(BaseActivity activity, int value) {
        activity.setIntValue(PREFKEY_NUM_TARGET, value);
    }

    public static boolean isGuideOn(BaseActivity activity) {
        new PrefsStore(activity);
        return activity.getBooleanValue(PREFKEY_GUIDE_ONOFF, true);
    }

    public static void setGuideOn(BaseActivity activity, boolean value) {
        new PrefsStore(activity);
        activity.setBooleanValue(PREFKEY_GUIDE_ONOFF, value);
    }

    /**
     * Gives each training the first of its two face-judge stages, the pairs ActivityFaceTraining
     * maps to icons: left eye 0, right eye 2, left corner 4 and right corner 6. Any other id, such
     * as the -1 that ActivityTop can store, gives 0.
     */
    private int toJudgeBase(int training) {
        switch (training) {
            case TRAINING_ID_LEFT_EYE: {
                return 0;
            }
            case TRAINING_ID_RIGHT_EYE: {
                return 2;
            }
            case TRAINING_ID_LEFT_CORNER: {
                return 4;
            }
            case TRAINING_ID_RIGHT_CORNER: {
                return 6;
            }
        }
        return 0;
    }

    /**
     * Returns the saved stage, or toJudgeBase's value for a training never saved; for example, the
     * right corner starts at 6.
     */
    public int getFaceJudge(int training) {
        String key = PREFKEY_FACE_JUDGE + "_" + String.valueOf(training);
        return this.getIntPref(key, this.toJudgeBase(training));
    }

    public void setFaceJudge(int training, int value) {
        String key = PREFKEY_FACE_JUDGE + "_" + String.valueOf(training);

        this.setIntPref(key, value);
    }

    /**
     * Returns whatever ActivityTop last stored, including -1 after the settings button, and falls
     * back to TRAINING_ID_LEFT_EYE when nothing is stored.
     */
    public int getTrainingMode() {
        return this.getIntPref(PREFKEY_TRAINING_MODE, TRAINING_ID_LEFT_EYE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
