/*
 * Robolectric tests for the app's helper classes: the preference store, the daily counter, dates
 * and geometry, the logger, the canvas routines checked pixel by pixel on a 100 by 100 bitmap, the
 * countdown timer driven through the main looper, and the interstitial helper's listener calls.
 * JUnit builds a fresh instance per test, so each test gets its own activity and transparent
 * bitmap.
 */
package app.galvilix;

import static android.graphics.Color.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.os.Looper;
import android.util.Log;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * A created activity gives the stores a Context and the drawing tests access to resources.
     */
    Activity act = Robolectric.buildActivity(Activity.class).create().get();
    /**
     * Starts fully transparent; the canvas tests erase it between steps so each shape's ink is
     * counted alone.
     */
    Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    Canvas cv = new Canvas(bm);

    @Test
    public void prefsStore() {
        PrefsStore p = new PrefsStore(act);
        // The extra 123 milliseconds show that the date is kept only to whole seconds, as the
        // read-back below shows.
        Date d = new Date(1700000000123L);
        p.putInt("i", 7);
        p.putString("s", "x");
        p.putBoolean("b", true);
        p.putDate("d", d);
        // A new store on the same activity must read what the previous one wrote.
        p = new PrefsStore(act);
        assertEquals(7, p.getInt("i", 0));
        assertEquals(5, p.getInt("no", 5));
        assertEquals("x", p.getString("s", null));
        assertTrue(p.getBoolean("b", false));
        assertEquals(new Date(1700000000000L), p.getDate("d", null));
        // A missing key returns the very same default instance.
        assertSame(d, p.getDate("no", d));
        // Reading across types: the int key read as a boolean gives true, and the boolean key read
        // as a date gives back the default.
        assertTrue(p.getBoolean("i", true));
        assertSame(d, p.getDate("b", d));
        // Ints are kept as strings in the shared "DataSave" file.
        assertEquals("7", act.getSharedPreferences("DataSave", 0).getString("i", null));
    }

    @Test
    public void dailyCounter() {
        // Two consecutive days built from year, month and day parts.
        Date day1 = DateUtils.parseDateFromParts(2024, 3, 5), day2 = DateUtils.parseDateFromParts(2024, 3, 6);
        DailyCounterPrefs c = new DailyCounterPrefs(act, "t");
        // A second add on the same day replaces the count, so the day reads 5, not 8.
        c.addDailyCount("w", day1, 3);
        c.addDailyCount("w", day1, 5);
        // A day with no entry reads 0.
        assertEquals(0, c.getDailyCount("w", day2));
        c.addDailyCount("w", day2, 2);
        c = new DailyCounterPrefs(act, "t");
        // After reopening, a time an hour into the day still reads that day's count.
        assertEquals(5, c.getDailyCount("w", new Date(day1.getTime() + 3600_000)));
        assertEquals(2, c.getDailyCount("w", day2));
    }

    @Test
    public void valueStore() {
        ValueStore v = new ValueStore();
        v.putInt("k", 3);
        v.putFloat("k", 1.5f);
        v.putInt("i", 4);
        // One key holds an int and a float side by side; a float read of an int-only key gives the
        // default.
        assertEquals(3, v.getInt("k", 0));
        assertEquals(1.5f, v.getFloat("k", 0), 0);
        assertEquals(7f, v.getFloat("i", 7f), 0);
        assertEquals(9, v.getInt("x", 9));
    }

    @Test
    public void dateUtils() {
        Date d = DateUtils.parseDateFromParts(2024, 3, 5);
        // Month parts are 1-based: 3 gives the same day as Calendar.MARCH.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5).getTime(), d);
        // Text that does not match the pattern yields null rather than an exception.
        assertNull(DateUtils.parseDate("abc", "yyyyMMdd"));
        Date e = new Date(d.getTime() + 1);
        // Dates one millisecond apart already compare as different.
        assertTrue(DateUtils.compareDates(d, e) < 0);
        assertTrue(DateUtils.compareDates(e, d) > 0);
        assertEquals(0, DateUtils.compareDates(d, new Date(d.getTime())));
        // Five seconds back, allowing up to three more for a slow run.
        long m = DateUtils.millisSince(new Date(System.currentTimeMillis() - 5000));
        assertTrue(m >= 5000 && m < 8000);
    }

    @Test
    public void geometry() {
        // Angles in degrees from the first point to the second: a step of (0, 2) is 90 and (-1, 0)
        // is 180; the distance is the 3-4-5 triangle.
        assertEquals(45, GeometryUtils.angleDegrees(0, 0, 1, 1), 1e-9);
        assertEquals(90, GeometryUtils.angleBetween(new PointF(1, 1), new PointF(1, 3)), 1e-6);
        assertEquals(180, GeometryUtils.angleBetween(new PointF(2, 2), new PointF(1, 2)), 1e-6);
        assertEquals(5, GeometryUtils.distanceBetween(new PointF(1, 2), new PointF(4, 6)), 1e-6);
    }

    @Test
    public void logger() {
        // One call per level, debug through error; the null argument comes out as the word null.
        AppLogger.logDebug("a", 1, null);
        AppLogger.logInfo();
        AppLogger.logWarn("w");
        AppLogger.logError("e");
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("MDL");
        int[] types = {Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
        assertEquals(4, l.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(types[i], l.get(i).type);
            // Each message opens with the calling class and method in brackets and runs to at
            // least 150 characters.
            assertTrue(l.get(i).msg.startsWith("[" + getClass().getName() + "::logger] "));
            assertTrue(l.get(i).msg.length() >= 150);
        }
        // Arguments follow the bracket, joined by single spaces.
        assertTrue(l.get(0).msg.contains("] a 1 null "));
    }

    /**
     * Counts pixels with any alpha in the half-open box from (x0, y0) to (x1, y1).
     */
    static int inks(Bitmap b, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++) if (alpha(b.getPixel(x, y)) > 0) n++;
        return n;
    }

    static boolean ink(Bitmap b, int x, int y) { return inks(b, x, y, x + 1, y + 1) > 0; }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void canvasShapes() {
        Paint p = new Paint();
        p.setStrokeWidth(4);
        // The arrow routine must leave the canvas save stack as it found it.
        int saves = cv.getSaveCount();
        // Centre (50, 50), length 40, angle 90: ink lies right of the centre with the head near x
        // 83 spanning y 46 to 53, and none left of x 49, at x 92 or beyond, or above y 40.
        CanvasDrawer.drawRotatedArrow(cv, p, new PointF(50, 50), 40, 90, 10, 30);
        assertEquals(saves, cv.getSaveCount());
        assertTrue(ink(bm, 60, 50) && ink(bm, 83, 46) && ink(bm, 83, 53));
        assertEquals(0, inks(bm, 0, 0, 49, 100) + inks(bm, 92, 0, 100, 100) + inks(bm, 0, 0, 100, 40));

        bm.eraseColor(0);
        // Drawn at (10, 20) with scale 0.5, all ink stays in the 48 by 48 square from there, with
        // ink at its centre (34, 44) and near each side.
        CanvasDrawer.drawScaledBitmap(cv, 10, 20, act.getResources(), com.syvenia.facetraining.R.drawable.img_wink_right, 0.5f);
        assertTrue(ink(bm, 34, 44) && ink(bm, 12, 44) && ink(bm, 56, 44) && ink(bm, 34, 22) && ink(bm, 34, 66));
        assertEquals(inks(bm, 0, 0, 100, 100), inks(bm, 10, 20, 58, 68));

        bm.eraseColor(0);
        // Green at alpha 0x80: the centre is half-transparent green, the top edge at (50, 10) is
        // opaque green, and the rounded corner (12, 12) and the outside stay empty.
        CanvasDrawer.drawRoundBox(cv, new RectF(10, 10, 90, 90), GREEN, 0x80, 20);
        int c = bm.getPixel(50, 50);
        assertEquals(0x80, alpha(c), 2);
        assertEquals(GREEN, c | 0xFF000000);
        assertEquals(GREEN, bm.getPixel(50, 10));
        assertFalse(ink(bm, 12, 12) || ink(bm, 5, 50));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void canvasText() {
        // Red fill with a 6 px blue outline: some pixels are exactly red, and the most opaque
        // blue-only pixel has alpha near 0x77.
        CanvasDrawer.drawOutlinedText(cv, 5, 70, "HI", 60, RED, 6, BLUE);
        int red = 0, outline = 0;
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 100; y++) {
                int px = bm.getPixel(x, y);
                if (px == RED) red++;
                if (red(px) == 0 && blue(px) > 200) outline = Math.max(outline, alpha(px));
            }
        assertTrue(red > 0);
        assertEquals(0x77, outline, 2);

        bm.eraseColor(0);
        // Plain text leaves only blue ink, over 100 pixels of it.
        CanvasDrawer.drawText(cv, 5, 70, "HI", 60, BLUE);
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 100; y++)
                if (ink(bm, x, y)) assertEquals(BLUE, bm.getPixel(x, y) | 0xFF000000);
        assertTrue(inks(bm, 0, 0, 100, 100) > 100);

        // With no font name the measures need no context; width grows with length and size, height
        // with size.
        int w = CanvasDrawer.textWidth(null, "ab", 20, ""), h = CanvasDrawer.textHeight(null, "ab", 20, "");
        assertTrue(w > 0 && h > 0);
        assertTrue(CanvasDrawer.textWidth(null, "abab", 20, "") > w);
        assertTrue(CanvasDrawer.textWidth(null, "ab", 40, "") > w);
        assertTrue(CanvasDrawer.textHeight(null, "ab", 40, "") > h);
        // A named font is loaded from the assets, so a name that is not there fails.
        assertThrows(RuntimeException.class, () -> CanvasDrawer.textWidth(act, "ab", 20, "none.ttf"));
    }

    @Test
    public void countdown() throws Exception {
        // Each tick records its id, the remaining count, the time and whether it ran on the main
        // thread.
        List<long[]> ticks = new ArrayList<>();
        boolean[] fin = {false};
        Thread main = Thread.currentThread();
        CountdownTimer t = new CountdownTimer(new CountdownTimer.TickListener() {
            public void onTick(int id, int tick) {
                ticks.add(new long[]{id, tick, System.nanoTime(), Thread.currentThread() == main ? 1 : 0});
            }
            public void onFinish(int id) { fin[0] = true; }
        }, 9);
        try {
            // Starting at 2 gives ticks 2, 1 and 0; the loop idles the main looper so posted ticks
            // run, for up to 4 seconds.
            t.start(2);
            for (int i = 0; i < 80 && ticks.size() < 3; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(3, ticks.size());
            for (int i = 0; i < 3; i++) {
                long[] k = ticks.get(i);
                assertArrayEquals(new long[]{9, 2 - i, 1}, new long[]{k[0], k[1], k[3]});
                // Consecutive ticks are at least 0.9 s apart.
                if (i > 0) assertTrue(k[2] - ticks.get(i - 1)[2] >= 900_000_000L);
            }
            // After another 1.3 s no fourth tick has come and onFinish has not been called.
            Thread.sleep(1300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, ticks.size());
            assertFalse(fin[0]);
        } finally {
            // Cancelled in finally so that a failed check does not leave the timer running.
            t.cancel();
        }
    }

    @Test
    public void interstitial() {
        List<String> calls = new ArrayList<>();
        InterstitialAdHelper h = new InterstitialAdHelper(act, new InterstitialAdHelper.InterstitialListener() {
            public void onAdLoadFailed(int c) { calls.add("failed" + c); }
            public void onAdDismissed() { calls.add("dismissed"); }
            public void onAdNotReady(int c) { calls.add("notReady" + c); }
            public void onAdShowFailed(int c) { calls.add("showFailed" + c); }
            public void onAdShown() { calls.add("shown"); }
        }, "unit");
        // show before load reports not ready with code 0; load reports failure with code 3 here,
        // and a show after that is still not ready.
        h.show();
        h.load();
        h.show();
        assertEquals(Arrays.asList("notReady0", "failed3", "notReady0"), calls);
    }
}
