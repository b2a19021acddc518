/*
 * Robolectric tests of the menu screen reached through the manifest's launcher: the ads slot, a
 * rendered screenshot whose button pixels are sampled, the calendar's marks and colours built from
 * stored training counts, the settings dialog's defaults, cancel and save, the training buttons
 * and the review request. The static helpers build and show activities, read the next started
 * screen and reach into the calendar's private fields by reflection; the training screen test
 * reuses several of them.
 */
package com.syvenia.facetraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.syvenia.mdlExtension.Colors;
import com.syvenia.mdlExtension.mdlCalendarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

    /**
     * The test application is the app's AppMain, so its stored settings and counters can be read
     * directly.
     */
    static AppMain app() {
        return (AppMain) RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest's launcher intent names. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent names the start screen's class, which is loaded by name and built
        // with that same intent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return show(Robolectric.buildActivity(screen, intent).create());
    }

    static <T extends Activity> T show(ActivityController<T> controller) {
        // Runs the rest of the lifecycle to a visible activity, then idles the main looper so work
        // posted during start-up, such as layout, has run before the test looks.
        T activity = controller.start().postCreate(null).resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Class<?> nextScreen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric hands out each started intent once, so repeated calls see successive
        // screens; the result is null when nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return null == next ? null : ReflectionHelpers.loadClass(activity.getClassLoader(), next.getComponent().getClassName());
    }

    /** The day's cell of the calendar's shown month: its number and its marks. */
    static LinearLayout cell(Activity activity, int day) {
        // dayByView holds the shown month's cells; each cell's first child carries the day number
        // in its private text field. Asking for a day the month lacks fails with an
        // AssertionError.
        Map<View, Integer> days = ReflectionHelpers.getField(activity.findViewById(R.id.calendarView), "dayByView");
        for (View view : days.keySet()) {
            LinearLayout cell = (LinearLayout) view;
            if (String.valueOf(day).equals(ReflectionHelpers.getField(cell.getChildAt(0), "text"))) return cell;
        }
        throw new AssertionError("no day " + day);
    }

    static String marks(Activity activity, int day) {
        // The cell's second child holds one mark per training mode.
        return ReflectionHelpers.getField(cell(activity, day).getChildAt(1), "text");
    }

    static int level(Activity activity, int day) {
        Drawable back = cell(activity, day).getBackground();
        // A cell's background is either a plain colour or a GradientDrawable; both give back the
        // cell's colour as an int.
        return back instanceof ColorDrawable ? ((ColorDrawable) back).getColor()
                : ((GradientDrawable) back).getColor().getDefaultColor();
    }

    /**
     * Clicks the calendar button held in the named private field, such as prevButton or
     * nextButton.
     */
    static void click(Activity activity, String button) {
        ((View) ReflectionHelpers.getField(activity.findViewById(R.id.calendarView), button)).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void startShowsMenu() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof ActivityTop);
        assertEquals(1, app().getLaunchCount());
        // The banner container holds an AdView as its first child.
        assertTrue(((FrameLayout) activity.findViewById(R.id.flyt_top_addmob)).getChildAt(0) instanceof AdView);

        View root = activity.getWindow().getDecorView();
        // The decor view is drawn into a bitmap at the configured 360x760dp xhdpi size and saved
        // as a PNG under target; mkdirs lets the stream open the file on a clean build.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each button shows its image's colour with the dark word drawn on it.
        for (int id : new int[]{R.id.btn_top_training1, R.id.btn_top_training2, R.id.btn_top_training3,
                R.id.btn_top_training4, R.id.btn_top_config}) {
            View button = activity.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            int dark = 0, image = 0;
            // Every second pixel in each direction inside the button's window bounds is sampled:
            // red and green both under 90 count as dark text, any other opaque non-white pixel
            // with blue over 150 as image colour.
            for (int x = at[0]; x < at[0] + button.getWidth(); x += 2) {
                for (int y = at[1]; y < at[1] + button.getHeight(); y += 2) {
                    int p = screen.getPixel(x, y);
                    if (Color.red(p) < 90 && Color.green(p) < 90) dark++;
                    else if (p != Color.WHITE && Color.alpha(p) == 255 && Color.blue(p) > 150) image++;
                }
            }
            // A button passes with more than 20 dark and more than 200 image samples.
            assertTrue(dark > 20 && image > 200);
        }
        TextView title = ReflectionHelpers.getField(activity.findViewById(R.id.calendarView), "monthLabel");
        // The calendar opens on the current month.
        assertEquals(new SimpleDateFormat("yyyy/MM").format(new Date()), title.getText().toString());
    }

    @Test
    public void calendarMarksTodayFromCounts() {
        ActivityController<ActivityTop> controller = Robolectric.buildActivity(ActivityTop.class).create();
        // Counts for modes 0 to 3 are saved for today through the created activity before show()
        // starts and resumes it.
        int[] counts = {30, 5, 0, 0};
        for (int mode = 0; mode < 4; mode++) {
            AppMain.saveTrainingCount(controller.get(), mode, new Date(), counts[mode]);
        }
        ActivityTop activity = show(controller);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // From counts 30, 5, 0, 0: the full target of 30 gives ◎, a partial count 〇 and zero －;
        // one full mode gives LEVEL1, and today's number is bold.
        assertEquals("◎〇－－", marks(activity, today));
        assertEquals(Colors.LEVEL1, level(activity, today));
        assertEquals(Typeface.DEFAULT_BOLD, ReflectionHelpers.getField(cell(activity, today).getChildAt(0), "typeface"));
    }

    @Test
    public void calendarMonthsAreMarkedAgain() {
        ActivityController<ActivityTop> controller = Robolectric.buildActivity(ActivityTop.class).create();
        Calendar last = Calendar.getInstance();
        // last is one month before now; its day is set to 1 before each save so all four modes get
        // 30 on that day.
        last.add(Calendar.MONTH, -1);
        for (int mode = 0; mode < 4; mode++) {
            last.set(Calendar.DAY_OF_MONTH, 1);
            AppMain.saveTrainingCount(controller.get(), mode, last.getTime(), 30);
        }
        last.set(Calendar.DAY_OF_MONTH, 2);
        // Day 2 of that month gets only mode 1, with a partial count of 3.
        AppMain.saveTrainingCount(controller.get(), 1, last.getTime(), 3);
        ActivityTop activity = show(controller);

        click(activity, "prevButton");
        mdlCalendarLayout calendar = activity.findViewById(R.id.calendarView);
        // getViewMonth is 1-based while Calendar.MONTH is 0-based, e.g. a January last month gives
        // MONTH 0 and expects 1.
        assertEquals(last.get(Calendar.MONTH) + 1, calendar.getViewMonth());
        assertEquals("◎◎◎◎", marks(activity, 1));
        assertEquals(Colors.LEVEL4, level(activity, 1));
        assertEquals("－〇－－", marks(activity, 2));
        assertEquals(Colors.PARTIAL, level(activity, 2));
        // Day 3 has no counts at all and is shown as missed.
        assertEquals("－－－－", marks(activity, 3));
        assertEquals(Colors.MISSED, level(activity, 3));

        // Two clicks forward pass the current month to the next one, which has no counts.
        click(activity, "nextButton");
        click(activity, "nextButton");
        // Later days: no marks, and the default background (white, -1) leaves the cell transparent.
        assertEquals("", marks(activity, 1));
        assertEquals(Color.TRANSPARENT, level(activity, 1));
    }

    static AlertDialog openSettings(Activity activity) {
        activity.findViewById(R.id.btn_top_config).performClick();
        // Robolectric keeps the most recently shown dialog, which is the settings dialog just
        // opened.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static boolean checked(AlertDialog dialog, int id) {
        return ((RadioButton) dialog.findViewById(id)).isChecked();
    }

    @Test
    public void settingsDialogShowsAndStoresSettings() throws Exception {
        Activity activity = launch();
        AlertDialog dialog = openSettings(activity);
        // No training mode is stored yet, so it reads -1.
        assertEquals(-1, app().getTrainingMode());
        // Defaults: target 30, sound on, guide on, front camera.
        assertTrue(checked(dialog, R.id.rdo_config_targetnumber30) && checked(dialog, R.id.rdo_config_sound_on)
                && checked(dialog, R.id.rdo_config_guide_on) && checked(dialog, R.id.rdo_config_direction_front));

        // Cancel stores nothing.
        ((RadioButton) dialog.findViewById(R.id.rdo_config_targetnumber10)).setChecked(true);
        // Cancel after checking 10 leaves the target at 30 and starts no screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(30, AppMain.getTargetCount((ActivityTop) activity));
        assertNull(nextScreen(activity));

        dialog = openSettings(activity);
        for (int id : new int[]{R.id.rdo_config_targetnumber10, R.id.rdo_config_sound_off,
                R.id.rdo_config_guide_off, R.id.rdo_config_direction_back}) {
            ((RadioButton) dialog.findViewById(id)).setChecked(true);
        }
        // OK with all four changed restarts the menu: a new ActivityTop is started and this one
        // finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ActivityTop.class, nextScreen(activity));
        assertTrue(activity.isFinishing());

        // The reopened menu shows what was stored.
        dialog = openSettings(launch());
        // The fresh menu's dialog reflects the saved choices.
        assertTrue(checked(dialog, R.id.rdo_config_targetnumber10) && checked(dialog, R.id.rdo_config_sound_off)
                && checked(dialog, R.id.rdo_config_guide_off) && checked(dialog, R.id.rdo_config_direction_back));
    }

    @Test
    public void settingsDialogChecks50ForAnyOtherTarget() throws Exception {
        ActivityTop activity = (ActivityTop) launch();
        // A target of 20 matches neither 10 nor 30, so the 50 button is checked.
        AppMain.setTargetCount(activity, 20);
        assertTrue(checked(openSettings(activity), R.id.rdo_config_targetnumber50));
    }

    @Test
    public void trainingButtonsStoreModeAndOpenTraining() throws Exception {
        Activity activity = launch();
        int[] buttons = {R.id.btn_top_training1, R.id.btn_top_training2, R.id.btn_top_training3, R.id.btn_top_training4};
        for (int mode = 0; mode < 4; mode++) {
            // Each training button stores its index as the mode and opens the training screen;
            // nextScreen consumes that intent, so the next round sees only its own.
            activity.findViewById(buttons[mode]).performClick();
            assertEquals(mode, app().getTrainingMode());
            assertEquals(ActivityFaceTraining.class, nextScreen(activity));
        }
    }

    @Test
    public void reviewIsAskedFromTheThirdLaunch() throws Exception {
        ActivityTop activity = (ActivityTop) launch();
        // With the first launch's count of 1 no review is asked; once LAUNCH_COUNT is 3 the same
        // call opens the store page through an ACTION_VIEW intent.
        activity.onPermissionResult(3);
        assertNull(nextScreen(activity));

        app().setIntPref("LAUNCH_COUNT", 3);
        activity.onPermissionResult(3);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=com.syvenia.facetraining", review.getDataString());
    }
}
