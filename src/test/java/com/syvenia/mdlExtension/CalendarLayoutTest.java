/*
 * Checks mdlCalendarLayout's month stepping and its reports to a listener that is also its
 * context: December to January and January to December wrap the year, setYearMonth itself reports
 * nothing, February of a leap year ends on 29, and only cells holding a day report a click.
 */
package com.syvenia.mdlExtension;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarLayoutTest {

    /** The context the calendar reports to, recording each call with the month shown then. */
    static class Listener extends ContextWrapper implements mdlCalendarLayout.CalendarListener {
        /**
         * Each report as text; next and previous carry the month shown after the step.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set right after the calendar is made, before any month report reads it.
         */
        mdlCalendarLayout calendar;

        Listener() {
            super(RuntimeEnvironment.getApplication());
        }

        private void record(String call) {
            // The month is written unpadded, e.g. 2026/1, unlike the label's 2026/01.
            calls.add(call + " " + calendar.getViewYear() + "/" + calendar.getViewMonth());
        }

        public void onNextMonth() { record("next"); }

        public void onPreviousMonth() { record("previous"); }

        public void onDaySelected(int day) { calls.add("day " + day); }

        public void onCalendarReady() { calls.add("ready"); }
    }

    @Test
    public void monthsWrapAndDaysAreReported() {
        Listener listener = new Listener();
        mdlCalendarLayout calendar = new mdlCalendarLayout(listener, null);
        listener.calendar = calendar;
        // A global layout pass makes the calendar report ready.
        calendar.getViewTreeObserver().dispatchOnGlobalLayout();
        View next = ReflectionHelpers.getField(calendar, "nextButton");
        View previous = ReflectionHelpers.getField(calendar, "prevButton");

        calendar.setYearMonth(2025, 12);
        // Next from 2025/12 wraps to 2026/1.
        next.performClick();
        assertEquals("2026/01", ((CellTextView) ReflectionHelpers.getField(calendar, "monthLabel")).getText().toString());
        previous.performClick();
        // setYearMonth jumps without a report; previous from 2024/1 then wraps to 2023/12.
        calendar.setYearMonth(2024, 1);
        previous.performClick();
        assertEquals(List.of("ready", "next 2026/1", "previous 2025/12", "previous 2023/12"), listener.calls);
        calendar.setYearMonth(2024, 2);
        // 2024 is a leap year, so February ends on day 29.
        assertEquals(29, calendar.getViewLastDay());

        // 2025/11 starts on a Saturday: six blank cells before day 1, which reports its day; the
        // sixth blank showed day 2 of 2024/02 and reports nothing now.
        calendar.setYearMonth(2025, 11);
        LinearLayout firstWeek = ((List<LinearLayout>) ReflectionHelpers.getField(calendar, "weekRows")).get(0);
        assertEquals(" ", ReflectionHelpers.getField(((LinearLayout) firstWeek.getChildAt(5)).getChildAt(0), "text"));
        LinearLayout first = (LinearLayout) firstWeek.getChildAt(6);
        assertEquals("1", ReflectionHelpers.getField(first.getChildAt(0), "text"));
        // The blank cell adds nothing, so day 1's report is the fifth entry, after ready and the
        // three month steps.
        firstWeek.getChildAt(5).performClick();
        first.performClick();
        assertEquals("day 1", listener.calls.get(4));
    }
}
