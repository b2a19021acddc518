/*
 * A vertical month calendar with three parts: a header row with previous and next arrows around a
 * yyyy/MM title, a row of weekday names, and a fixed grid of six week rows of seven cells. Each
 * cell stacks a day number over an event line. The views are built once, on the first global
 * layout pass, because the row height and percentSize need the measured width and height. After
 * that, setYearMonth, the arrow clicks and addEvent all go through refresh, which rewrites the
 * title, weekday names and every cell in place. Events are matched to cells by year, month and
 * day. dayByView lets onClick report a tapped day to the CalendarListener, which is the hosting
 * Context.
 */
package com.syvenia.mdlExtension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.galvilix.AppLogger;
import core.base.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class mdlCalendarLayout extends CalendarBaseLayout implements View.OnClickListener {


    //Basic color.
    private static final int secondaryColor = Colors.SECONDARY;
    private static final int primaryColor = Colors.PRIMARY;

    // Month navigation buttons
    private CellTextView prevButton;
    private CellTextView nextButton;

    private final Context context;
    /**
     * Kept in insertion order and never removed; findEvent returns the first match, so a second
     * event for the same date is stored but not shown.
     */
    private final ArrayList<CalendarEvent> events = new ArrayList<>();

    private LinearLayout weekdayRow;
    private CellTextView monthLabel;

    /**
     * Taken from the Context in the constructor; receives month changes, day taps and the one-time
     * ready signal.
     */
    CalendarListener listener;

    private int year; // Current year
    private int month; // Current month (1-12)
    Map<View, Integer>                    dayByView  = new HashMap<>();
    private final ArrayList<LinearLayout> weekRows   = new ArrayList<>();
    /**
     * Measured size in pixels, 0 until the first global layout; percentSize and buildDayGrid read
     * these.
     */
    private       int                     width      = 0;
    private       int                     height     = 0;


    public interface CalendarListener {
        void onNextMonth();

        void onPreviousMonth();

        void onDaySelected(int day);

        void onCalendarReady();
    }

    /**
     * Immutable decoration for one date: month is 1-12 like the layout's own month,
     * backgroundColor fills the cell, textColor colors the day number and secondaryColor colors
     * the event line.
     */
    public static class CalendarEvent {

        private final int backgroundColor;
        private final int secondaryColor;
        private final int textColor;
        private final int year;
        private final int month;
        private final int day;
        private final String text;

        CalendarEvent(int year, int month, int day, String text, int backgroundColor, int textColor, int secondaryColor) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.text = text;
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.secondaryColor = secondaryColor;
        }

        int getBackgroundColor() {
            return backgroundColor;
        }

        int getDay() {
            return day;
        }

        int getTextColor() {
            return textColor;
        }

        String getText() {
            return text;
        }

        int getSecondaryColor() {
            return secondaryColor;
        }

        int getMonth() {
            return month;
        }

        int getYear() {
            return year;
        }


    }

    @SuppressLint("SimpleDateFormat")
    public mdlCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        // The hosting Context must implement CalendarListener; any other Context makes this cast
        // throw ClassCastException.
        this.listener = (CalendarListener) context;

        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Building waits for this callback because the grid row height and every
                // percentSize value need the real width and height.
                width = getWidth();
                height = getHeight();
                AppLogger.logInfo("+++++++++++++++++++++++++++++++++++++++ H :" + height + " W : " + width + " DP : " + DisplayUtil.getDensity(mdlCalendarLayout.this.context) + " +++++++++++++++++++++++++++++++");
                // Header, weekday row and grid must exist before setYearMonth, since refresh
                // writes into monthLabel, weekdayRow and weekRows.
                buildHeader(context);
                buildWeekdays(context);
                buildDayGrid(context);
                final Calendar calendar = Calendar.getInstance();
                setYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1);
                listener.onCalendarReady();

                // Removing the listener makes the build run once; otherwise each later layout pass
                // would append another header, weekday row and grid.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    @SuppressLint("RtlHardcoded")
    private void buildHeader(Context context) {
        LinearLayout.LayoutParams layout;
        LinearLayout titleRow = new LinearLayout(context);
        // Shared by all three header cells: zero width with weight 1 gives each cell a third of
        // the row.
        LayoutParams layoutParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParam.weight = 1;

        prevButton = new CellTextView(context);
        prevButton.setOnClickListener(this);
        prevButton.setGravity(Gravity.LEFT);
        prevButton.setTextSize(percentSize(2.5f));
        prevButton.setTypeface(null, Typeface.BOLD);
        prevButton.setPadding(0, 0, 0, (int) (DisplayUtil.getDensity(context) * 16));
        prevButton.setText(" <<");
        // 80dp, the same header height that buildDayGrid subtracts when sizing the week rows.
        prevButton.setHeight((int) (DisplayUtil.getDensity(context)*80));

        titleRow.addView(prevButton, layoutParam);

        monthLabel = new CellTextView(context);
        monthLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        monthLabel.setTextSize(percentSize(2.5f));
        monthLabel.setTypeface(null, Typeface.BOLD);
        monthLabel.setPadding(0, 0, 0, (int) (DisplayUtil.getDensity(context) * 16));
        monthLabel.setHeight((int) (DisplayUtil.getDensity(context)*80));
        titleRow.addView(monthLabel, layoutParam);

        nextButton = new CellTextView(context);
        nextButton.setOnClickListener(this);
        nextButton.setGravity(Gravity.RIGHT);
        nextButton.setTextSize(percentSize(2.5f));
        nextButton.setTypeface(null, Typeface.BOLD);
        nextButton.setPadding(0, 0, 0, (int) (DisplayUtil.getDensity(context) * 16));
        nextButton.setText(">> ");
        nextButton.setHeight((int) (DisplayUtil.getDensity(context)*80));
        titleRow.addView(nextButton, layoutParam);

        layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(titleRow, layout);
    }

    private void buildWeekdays (Context context)
    {
        // Builds seven empty 40dp cells of equal weight; fillWeekdays sets their names on every
        // refresh.
        weekdayRow = new LinearLayout(context);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        for (int i = 0; i < 7; i++) {
            TextView weekday = new CellTextView(context);
            weekday.setGravity(Gravity.CENTER);
            weekday.setPadding(0, 0, (int) (DisplayUtil.getDensity(context) * 4), 0);
            weekday.setHeight((int) (DisplayUtil.getDensity(context)*40));
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParam.weight = 1;
            weekdayRow.addView(weekday, layoutParam);
            calendar.add(Calendar.DATE, 1);
        }
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(weekdayRow, layout);
    }

    private void buildDayGrid(Context context) {
        final int weeks = 6; // 最大6週を想定

        int header = (int)(DisplayUtil.getDensity(context)*80);
        int weekdays = (int)(DisplayUtil.getDensity(context)*40);
        int pad = (int)(DisplayUtil.getDensity(context)*20);
        // The space left after the 80dp header, 40dp weekday row and 20dp padding is split over
        // six rows; at height 1200px and density 2 this is 1200-160-80-40 = 920, giving rows of
        // 153px.
        int contentHeight = height - header - weekdays - pad;
        int weekHeight = contentHeight/weeks;

        for (int w = 0; w < weeks; w++) {
            LinearLayout week = new LinearLayout(context);
            // fillDayCells walks weekRows by index and expects seven cells per row, with the
            // number view at child 0 and the event view at child 1.
            weekRows.add(week);

            for (int d = 0; d < 7; d++) {
                // セルを縦2段の LinearLayout に
                LinearLayout dayCell = new LinearLayout(context);
                dayCell.setOrientation(LinearLayout.VERTICAL);

                // 上段に日付を表示するテキスト
                CellTextView dayNumText = new CellTextView(context);
                // gravity も id も設定せず、テキストは後でセットするだけ
                LayoutParams pTop = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                pTop.weight = 1; // 上段の高さ比率
                dayCell.addView(dayNumText, pTop);

                // 下段に予定などを表示するテキスト
                CellTextView dayEventText = new CellTextView(context);
                LayoutParams pBot = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                pBot.weight = 2; // 下段の高さ比率をより広めに
                dayCell.addView(dayEventText, pBot);

                // 週の行（week）にセルを追加（横並びの幅比率は 1）
                LayoutParams pCell = new LayoutParams(
                        0,
                        (int)(DisplayUtil.getDensity(context) * 48)
                );
                pCell.weight = 1;
                // Replaces the 48dp height given in the constructor above, so every row gets the
                // computed height.
                pCell.height = weekHeight;
                week.addView(dayCell, pCell);
            }
            addView(week, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

        }
    }


    /**
     * Counts the blank cells before day 1 in a Sunday-first row: DAY_OF_WEEK runs from SUNDAY (1)
     * to SATURDAY (7), so a month starting on Wednesday (4) gives 3.
     */
    private int firstDayOffset(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return ((Calendar.SUNDAY > day) ? 7 : 0) + day - Calendar.SUNDAY;
    }

    private Calendar monthCalendar(int year, int month) {
        Calendar day = Calendar.getInstance();
        // clear resets every field, time of day included, so only the year, the zero-based month
        // and day 1 decide the date.
        day.clear();
        day.set(Calendar.YEAR, year);
        day.set(Calendar.MONTH, month - 1);
        day.set(Calendar.DAY_OF_MONTH, 1);
        return day;
    }

    /**
     * Linear scan in insertion order; returns null when no event has this exact date.
     */
    private CalendarEvent findEvent(int year, int month, int day) {
        for(int i = 0;i < events.size(); i++) {
            CalendarEvent event = events.get(i);
            if(year  == event.getYear() && month == event.getMonth() && day == event.getDay()) {
                return event;
            }
        }
        return null;
    }

    /**
     * Each call appends, even for a date that already has an event, and redraws at once. refresh
     * writes into the views built in the layout callback, so this belongs after onCalendarReady.
     */
    public void addEvent(int year, int month, int day,
                         String text, int backgroundColor, int textColor, int secondaryColor) {
        // 新しい CalendarEvent を作って events リストに追加
        CalendarEvent event = new CalendarEvent(
                year,              // year
                month,             // month
                day,               // day
                text,              // text
                backgroundColor,   // backgroundColor
                textColor,         // textColor
                secondaryColor     // secondaryColor
        );
        events.add(event);

        // 変更を画面に反映
        refresh();
    }

    @SuppressLint("SimpleDateFormat")
    private void updateMonthTitle( int year, int month) {
        Calendar calendar = monthCalendar(year, month);
        // Formats the first day of the month as a four-digit year, a slash and a two-digit month.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM");
        monthLabel.setText(dateFormat.format(calendar.getTime()));
    }

    private void fillDayCells(int year, int month) {
        final Calendar calendar = monthCalendar(year, month);
        // One is used up per blank cell in the first row, so the first filled cell falls on the
        // weekday of day 1.
        int startOffset = firstDayOffset(calendar);
        // Six rows of seven give 42 cells, enough for the largest case of 6 leading blanks plus 31
        // days = 37.
        final int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dayCounter = 1;

        Calendar today = Calendar.getInstance();
        int todayYear  = today.get(Calendar.YEAR);
        int todayMonth  = today.get(Calendar.MONTH) + 1; // 0~11 なので +1
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        AppLogger.logInfo("◇◇◇◇◇◇ :" + height + " W : " + width + " DP : " + DisplayUtil.getDensity(context) + " ◇◇◇◇◇◇◇◇◇");

        for (int w = 0; w < weekRows.size(); w++) {
            LinearLayout weekRow = weekRows.get(w);
            weekRow.setBackgroundColor(Color.TRANSPARENT); // 0x00_000000

            // 週セル間の横マージン
            setViewMargins(weekRow, percentSize(1f), 0, percentSize(1f), 0);

            for (int d = 0; d < 7; d++) {
                LinearLayout dayCell = (LinearLayout) weekRow.getChildAt(d);

                // dayCell 内部の TextView 参照
                CellTextView dayNumText  = (CellTextView) dayCell.getChildAt(0);
                CellTextView dayEventText  = (CellTextView) dayCell.getChildAt(1);

                // Only the first row can hold leading blanks; each one decrements startOffset
                // until it reaches 0.
                if (w == 0 && startOffset > 0) {
                    // まだ１日目以前
                    dayNumText.setLabel(" ", 15);
                    // setLabel only stores values, so each label is invalidated to repaint without
                    // the previous month's content.
                    dayNumText.invalidate();
                    dayEventText.setLabel(" ", 12);
                    dayEventText.invalidate();
                    // セル背景は透明に
                    dayCell.setBackgroundColor(Color.TRANSPARENT);
                    // A blank cell may have shown a day of another month: it reports no day.
                    dayCell.setOnClickListener(null);
                    dayByView.remove(dayCell);
                    startOffset = startOffset-1;

                } else if (maxDays < dayCounter) {
                    // 月末以降
                    dayNumText.setLabel(" ", 15);
                    dayNumText.invalidate();
                    dayEventText.setLabel(" ", 12);
                    dayEventText.invalidate();
                    // セル背景は透明に
                    dayCell.setBackgroundColor(Color.TRANSPARENT);
                    dayCell.setOnClickListener(null);
                    dayByView.remove(dayCell);

                } else {

                    // When no event matches, the defaults below apply: a transparent cell, text in
                    // the primary color and an empty event line.
                    CalendarEvent event = findEvent(year, month, dayCounter);
                    int cellBgColor = Color.TRANSPARENT;
                    int cellBgColor2 = primaryColor;
                    int textColor = primaryColor;
                    String cellText = "";

                    if (event != null) {
                        cellBgColor = event.getBackgroundColor(); // セル全体の背景色
                        textColor = event.getTextColor();         // 上段テキストの色
                        cellBgColor2 = event.getSecondaryColor();  // 下段テキストの色
                        cellText = event.getText();               // 下段テキスト内容
                    }

                    Typeface tf = Typeface.DEFAULT;
                    // An event color of -1 falls back to a plain transparent background; any other
                    // value, the default transparent included, gets a rounded GradientDrawable
                    // sized by percentSize.
                    if (cellBgColor != -1) {
                        GradientDrawable background = new GradientDrawable();
                        background.setColor(cellBgColor);
                        background.setStroke(percentSize(0.5f), Color.TRANSPARENT);
                        background.setCornerRadius(percentSize(1.5f));
                        dayCell.setBackground(background);
                    } else {
                        dayCell.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // 今日の日付なら BOLD にする
                    boolean isTodayYEAR = (todayYear == year && todayMonth == month);
                    // The day number is bold only when year, month and day all equal today; the
                    // year test already includes the month.
                    boolean isTodayMONTH = (todayMonth == month);
                    boolean isTodayDAY = (todayDay == dayCounter);

                    AppLogger.logInfo(todayYear+"["+year+"] - " + todayMonth+"["+month+"] - "+todayDay+"["+dayCounter+"]");
                    if (isTodayYEAR && isTodayMONTH && isTodayDAY) {
                        tf = Typeface.DEFAULT_BOLD;
                        AppLogger.logInfo("DAY : " + dayCounter + "(TODAY)");
                    }

                    // タップイベントを登録
                    dayCell.setOnClickListener(this);
                    // Cell views are reused across months, so this entry is overwritten with the
                    // new day on each refresh, and blank cells drop it. onClick reads the day
                    // number from here.
                    dayByView.put(dayCell, dayCounter);

                    // 上段に日付だけを表示
                    dayNumText.setTextStyle(
                            String.valueOf(dayCounter),
                            15,
                            textColor,
                            tf
                    );
                    dayNumText.invalidate();

                    // 下段にイベント文だけを表示
                    dayEventText.setTextStyle(
                            cellText,
                            10,
                            cellBgColor2,
                            tf
                    );
                    dayEventText.invalidate();

                    AppLogger.logInfo("DAY : "+dayCounter+"HEIGHT : "+height);
                    // Advances only in filled cells, so blank cells never skip a day number.
                    dayCounter++;
                }
            }
        }
    }

    //x月y日を曜日に変換してSunday ～ Saturdayまでを設定
    @SuppressLint("SimpleDateFormat")
    private void fillWeekdays() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // Pattern E gives the short weekday name in the default locale; the calendar starts on a
        // Sunday and steps one day per cell, matching the grid's Sunday-first columns.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E");
        // Same side margins as the week rows in fillDayCells, so the names line up with the day
        // columns.
        setViewMargins(weekdayRow, percentSize(1f), 0, percentSize(1f), 0);
        for (int i = 0; i < 7; i++) {
            CellTextView weekday = (CellTextView) weekdayRow.getChildAt(i);
            weekday.setLabel(simpleDateFormat.format(calendar.getTime()), 15);
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Builds no views, only rewrites existing ones, so it works only after the layout callback has
     * built them.
     */
    private void refresh() {
        updateMonthTitle( year, month);
        fillWeekdays();
        fillDayCells(year, month);
    }

    /**
     * month is 1-12 and is stored without any range check.
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        refresh();
    }
    /**
     * Gets the number of days in the current view.
     *
     * @return the number of days in the current month
     */
    public int getViewLastDay()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // Pinning day 1 keeps a day such as 31 taken from the current date from rolling a shorter
        // target month over into the next one before getActualMaximum reads it.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    public int getViewMonth()
    {
        return month;
    }
    public int getViewYear()
    {
        return year;
    }

    //prev -> month--,
    //next -> month++,
    @Override
    public void onClick(View v) {
        if (prevButton == v) {
            month--;
            // Going back wraps month 1 to 12 and moves the year back one; the next branch wraps 12
            // to 1 and moves it forward.
            if (0 == month) {
                month = 12;
                year--;
            }
            // The view is refreshed before the listener is told, so getViewYear and getViewMonth
            // already return the new month inside the callback.
            refresh();
            if (null != this.listener)
                this.listener.onPreviousMonth();
        } else if (nextButton == v) {
            month++;
            if (13 == month) {
                month = 1;
                year++;
            }
            refresh();
            if (null != this.listener)
                this.listener.onNextMonth();

        } else {
            // Apart from the arrows, only filled day cells carry this listener, because blank
            // cells clear it and drop their map entry.
            int day = dayByView.get(v);
            this.listener.onDaySelected(day);
        }
    }

    /**
     * Percent of the smaller measured side: width 1080, height 1920 and 2.5 give 1080 × 0.025 =
     * 27. Returns 0 before the first layout, while both sides are still 0.
     */
    public int percentSize(float percent) {

        int usemax;
        if (width < height) {
            usemax = width;
        } else {
            usemax = height;
        }

        return (int) (usemax * (percent * 0.01f));
    }
}
