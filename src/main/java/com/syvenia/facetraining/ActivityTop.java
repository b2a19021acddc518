/*
 * Top screen with four training buttons, a settings button and a calendar of daily results. A
 * training button stores its training id as the mode and shows an interstitial; permission result
 * 1 then opens ActivityFaceTraining. The settings button stores -1 as the mode and opens a dialog
 * prefilled from the stored settings, and its OK writes them back and navigates to ActivityTop
 * again. The calendar callbacks redraw the visible month's marks and colours from the stored daily
 * counts.
 */
package com.syvenia.facetraining;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import app.galvilix.DateUtils;

import com.syvenia.mdlExtension.BaseActivity;
import com.syvenia.mdlExtension.BaseApplication;
import com.syvenia.mdlExtension.BitmapUtils;
import com.syvenia.mdlExtension.Colors;
import com.syvenia.mdlExtension.PermissionHelper;
import com.syvenia.mdlExtension.mdlButton;
import com.syvenia.mdlExtension.mdlCalendarLayout;

import java.util.Date;

public class ActivityTop extends BaseActivity
        implements View.OnClickListener,
        PermissionHelper.PermissionCallback,
        mdlCalendarLayout.CalendarListener
{
    /**
     * Cast of BaseApplication.getInstance(); used to store the chosen mode and to read the launch
     * count.
     */
    private AppMain app = null;

    /**
     * Calendar view whose displayed month refreshCalendar fills with per-day marks.
     */
    private mdlCalendarLayout calendar = null;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view)
    {
        // Only the five buttons set up in onCreate use this listener, so a value still at -1 after
        // the switch means the settings button.
        int trainingMode = -1;
        switch (view.getId()) {
            case R.id.btn_top_training1: {
                trainingMode = AppMain.TRAINING_ID_LEFT_EYE;
                break;
            }
            case R.id.btn_top_training2: {
                trainingMode = AppMain.TRAINING_ID_RIGHT_EYE;
                break;
            }
            case R.id.btn_top_training3: {
                trainingMode = AppMain.TRAINING_ID_LEFT_CORNER;
                break;
            }
            case R.id.btn_top_training4: {
                trainingMode = AppMain.TRAINING_ID_RIGHT_CORNER;
                break;
            }
        }

        // Written even for -1, so opening the settings dialog leaves the stored mode at -1 until a
        // training button is pressed; AppMain.toJudgeBase maps -1 to stage 0.
        this.app.setIntPref(AppMain.PREFKEY_TRAINING_MODE, trainingMode);
        if (-1 != trainingMode) {
            // The training screen is opened from onPermissionResult result 1, not here.
            this.showInterstitial(this, 180);
        } else { // config on
            LayoutInflater inflater = (LayoutInflater)getSystemService( LAYOUT_INFLATER_SERVICE );
            if (null == inflater) {
                // Without an inflater the dialog is skipped, but the -1 mode above has already
                // been stored.
                return ;
            }

            View layout = inflater.inflate(
                    R.layout.dlg_set_camera, (ViewGroup)findViewById(R.id.llyt_set_camera));

            // Any stored target other than 10 or 30 checks the 50 button; the default of 30 checks
            // the 30 button.
            int iNum = AppMain.getTargetCount(this);
            int resId;

            if (10 == iNum) { resId = R.id.rdo_config_targetnumber10; }
            else if (30 == iNum) { resId = R.id.rdo_config_targetnumber30; }
            else { resId = R.id.rdo_config_targetnumber50; }
            ((RadioButton) layout.findViewById(resId)).setChecked(true);

            if (AppMain.isSoundOn(this)) { resId = R.id.rdo_config_sound_on; }
            else { resId = R.id.rdo_config_sound_off; }
            ((RadioButton) layout.findViewById(resId)).setChecked(true);

            if (AppMain.isGuideOn(this)) { resId = R.id.rdo_config_guide_on; }
            else { resId = R.id.rdo_config_guide_off; }
            ((RadioButton) layout.findViewById(resId)).setChecked(true);

            // 0 checks front and any other value checks back; onConfigSaved only ever writes 0 or
            // 1.
            if (AppMain.getCameraDirection(this) == 0) { resId = R.id.rdo_config_direction_front; }
            else { resId = R.id.rdo_config_direction_back; }
            ((RadioButton) layout.findViewById(resId)).setChecked(true);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);
            // OK passes the inflated layout to onConfigSaved, which reads the radio buttons back;
            // the cancel button closes without saving.
            builder.setPositiveButton("OK", (final DialogInterface dialog, final int which) -> this.onConfigSaved(layout, dialog, which));
            builder.setNegativeButton("キャンセル", (final DialogInterface dialog, final int which) -> {});
            builder.create().show();
        }
    }

    /**
     * Result 1 opens the training screen, 3 asks for a review once the launch count reaches 3, and
     * 4 shows the camera warning dialog. Other results do nothing.
     */
    @Override
    public void onPermissionResult(int nResult)
    {
        switch (nResult) {
            case 1: {
                this.navigateTo(ActivityFaceTraining.class);

                break;
            }
            case 3: {
                if (this.app.getLaunchCount() >= 3) {
                    this.requestReview();
                }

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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_top);
        this.app = (AppMain) BaseApplication.getInstance();

        this.calendar = findViewById(R.id.calendarView);


        // Each button shows its drawable with its menu label drawn on it, and all five share this
        // activity as click listener.
        this.setupMenuButton(R.id.btn_top_training1, R.drawable.img_facetraining1, getResources().getString(R.string.str_menu1));
        this.setupMenuButton(R.id.btn_top_training2, R.drawable.img_facetraining2, getResources().getString(R.string.str_menu2));
        this.setupMenuButton(R.id.btn_top_training3, R.drawable.img_facetraining3, getResources().getString(R.string.str_menu3));
        this.setupMenuButton(R.id.btn_top_training4, R.drawable.img_facetraining4, getResources().getString(R.string.str_menu4));
        this.setupMenuButton(R.id.btn_top_config, R.drawable.img_setting, getResources().getString(R.string.str_menu5));

        // Loaded up front so that the training buttons can show it through showInterstitial.
        this.loadInterstitial(this, this.getString(R.string.str_admobid_interstitial));

        this.addBannerAd(R.id.flyt_top_addmob, R.string.str_admobid_banner);

        this.registerCallback(this);
    }

    /**
     * Draws the label onto the loaded bitmap at text size 96, with underscores replaced by spaces,
     * and sets that bitmap as the image of a type-2 button.
     */
    private void setupMenuButton(int buttonId, int drawableId, String text) {
        Bitmap img = BitmapUtils.loadBitmap(this, drawableId);
        BitmapUtils.drawText(img, text.replace('_', ' '), 96.0F, Colors.TEXT, 8);
        ((mdlButton) this.findViewById(buttonId)).setButtonType(2);
        ((mdlButton) this.findViewById(buttonId)).setImage(img, 0);
        this.findViewById(buttonId).setOnClickListener(this);
        this.findViewById(buttonId).setBackgroundColor(Colors.BACKGROUND);
    }

    /**
     * Month changes and calendar readiness all redraw the whole visible month from stored counts.
     */
    @Override
    public void onNextMonth() {
        this.refreshCalendar();
    }

    @Override
    public void onPreviousMonth() {
        this.refreshCalendar();
    }

    @Override
    public void onCalendarReady() {
        this.refreshCalendar();
    }


    /**
     * Selecting a day has no effect.
     */
    @Override
    public void onDaySelected(int day) {

    }

    /**
     * For each day of the displayed month, each of the four trainings gets one mark. The mark is ◎
     * when its count meets the target, 〇 when it is above zero, empty when compareDates(today,
     * day) returns -1, and － otherwise. The number of ◎ marks picks the background: 1 to 4 give
     * LEVEL1 to LEVEL4. With no ◎ marks, any training gives PARTIAL, and no training gives MISSED
     * unless compareDates returned -1. For example, target 30 and counts 30, 5, 0, 0 on a day
     * where it did not return -1 give "◎〇－－" on LEVEL1.
     */
    @SuppressLint("DefaultLocale")
    public void refreshCalendar() {
        int yy = this.calendar.getViewYear();
        int mm = this.calendar.getViewMonth();

        for (int i = 1; i <= calendar.getViewLastDay(); i++) {
            Date d = DateUtils.parseDateFromParts(yy, mm, i);

            // Counts are read with training ids 0 to 3 directly, the same ids the training buttons
            // store.
            int cntTraining1 = AppMain.getTrainingCount(this, 0, d);
            int cntTraining2 = AppMain.getTrainingCount(this, 1, d);
            int cntTraining3 = AppMain.getTrainingCount(this, 2, d);
            int cntTraining4 = AppMain.getTrainingCount(this, 3, d);

            int cntAchievement = 0;

            String words[] = {"－","－","－","－"};

            // Zero-padded to eight digits so it parses with the yyyyMMdd pattern two lines below.
            String targetDay = String.format("%04d%02d%02d", yy, mm, i);

            Date today = new Date();
            Date targetDate = DateUtils.parseDate(targetDay, "yyyyMMdd");
            int iValue = DateUtils.compareDates(today, targetDate);

            if (cntTraining1 >= AppMain.getTargetCount(this)) {
                words[0] = "◎";
                cntAchievement++;
            } else if(cntTraining1 > 0) {
                words[0] = "〇";
            } else if ((-1) == iValue) {
                words[0] = "";
            }

            if (cntTraining2 >= AppMain.getTargetCount(this)) {
                words[1] = "◎";
                cntAchievement++;
            } else if(cntTraining2 > 0) {
                words[1] = "〇";
            } else if ((-1) == iValue) {
                words[1] = "";
            }

            if (cntTraining3 >= AppMain.getTargetCount(this)) {
                words[2] = "◎";
                cntAchievement++;
            } else if (cntTraining3 > 0) {
                words[2] = "〇";
            } else if ((-1) == iValue) {
                words[2] = "";
            }

            if (cntTraining4 >= AppMain.getTargetCount(this)) {
                words[3] = "◎";
                cntAchievement++;
            } else if (cntTraining4 > 0) {
                words[3] = "〇";
            } else if ((-1) == iValue) {
                words[3] = "";
            }

            // Only the background varies; the text stays Colors.TEXT, passed for both colour
            // arguments of addEvent.
            int backColor = Colors.BACKGROUND;
            int textColor = Colors.TEXT;

            switch (cntAchievement) {
                case 0: {
                    if (cntTraining1 > 0 || cntTraining2 > 0 ||
                            cntTraining3 > 0 || cntTraining4 > 0) {
                        backColor = Colors.PARTIAL;
                    } else if ((-1) != iValue) {
                        backColor = Colors.MISSED;
                    }
                    break;
                }
                case 1: { backColor = Colors.LEVEL1; break; }
                case 2: { backColor = Colors.LEVEL2; break; }
                case 3: { backColor = Colors.LEVEL3; break; }
                case 4: { backColor = Colors.LEVEL4; break; }
            }

            this.calendar.addEvent(
                    yy,
                    mm,
                    i,
                    words[0] + words[1] + words[2] + words[3],
                    backColor,
                    textColor,
                    textColor
                    );
        }
    }

    /**
     * Copies the dialog into preferences. The target is 10 or 30 from its button and 50 otherwise;
     * sound and guide are stored as whether their on buttons are checked; the camera is stored as
     * 0 for front and 1 for back. It then navigates to ActivityTop again.
     */
    private void onConfigSaved(View view, DialogInterface dialog, int which) {
        int nTargetNum = 30;
        if (((RadioButton) view.findViewById(R.id.rdo_config_targetnumber10)).isChecked()) { nTargetNum = 10; }
        else if (((RadioButton) view.findViewById(R.id.rdo_config_targetnumber30)).isChecked()) { nTargetNum = 30; }
        else { nTargetNum = 50; }
        AppMain.setTargetCount(this, nTargetNum);

        AppMain.setSoundOn(this, ((RadioButton) view.findViewById(R.id.rdo_config_sound_on)).isChecked());
        AppMain.setGuideOn(this, ((RadioButton) view.findViewById(R.id.rdo_config_guide_on)).isChecked());

        int camera = ((RadioButton) view.findViewById(R.id.rdo_config_direction_front)).isChecked()?
                0:
                1;
        AppMain.setCameraDirection(this, camera);
        this.navigateTo(ActivityTop.class);
    }

}
