/*
 * Builds a fixed grid of DayCell text views once. showCalendar then refills that grid for a month,
 * storing each cell's date string in cellDates and setting the cell's text and whether it can be
 * clicked. Marks and per-day backgrounds live in maps keyed by normalized "yyyy-MM-dd" strings, so
 * they persist across month changes. refreshDecorations reapplies them, together with the
 * highlight for today, after every change to the month or to either map. A cell click finds its
 * date through the [row, col] tag; only lastMonth and nextMonth notify the date-changed listener.
 */
package com.evdevex.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Month calendar: 6 rows of 7 day cells, weeks starting on Sunday. Only the shown month's days
 * have text and respond to clicks; the cells before the 1st and after the last day stay empty.
 * Months are 1-based throughout, dates are "yyyy-MM-dd". It opens on the current month.
 */
public class KCalendar extends LinearLayout {
    /**
     * Six rows always suffice: at most 6 blank leading cells plus 31 days gives 37, and the grid
     * holds 42 cells.
     */
    private static final int ROWS = 6;
    private static final int COLS = 7;
    private static final int ROW_HEIGHT_DP = 48;
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int TODAY_COLOR = Color.parseColor("#FF6600");

    /**
     * One instance both parses the dates callers pass in and formats the keys and today's date, so
     * the map keys and the string for today always come out in the same form.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final DayCell[][] cells = new DayCell[ROWS][COLS];
    /** date of each cell, null for cells outside the shown month */
    private final String[][] cellDates = new String[ROWS][COLS];
    /** date -> drawable drawn in the corner of that day */
    private final Map<String, Integer> marks = new HashMap<String, Integer>();
    /** date -> background drawable of that day */
    private final Map<String, Integer> dayBgs = new HashMap<String, Integer>();

    private int calendarYear;
    private int calendarMonth;
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Each row gets a fixed height of 48dp, converted to pixels for this display.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DP,
                getResources().getDisplayMetrics());
        OnClickListener cellClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the {row, col} array that init attached to this cell.
                int[] pos = (int[]) v.getTag();
                String date = cellDates[pos[0]][pos[1]];
                // Cells outside the month have a null date. They are also made non-clickable, and
                // this check drops any click that still arrives.
                if (date != null && onCalendarClickListener != null) {
                    onCalendarClickListener.onCalendarClick(pos[0], pos[1], date);
                }
            }
        };
        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
            for (int col = 0; col < COLS; col++) {
                DayCell cell = new DayCell(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                cell.setTextColor(TEXT_COLOR);
                cell.setTag(new int[]{row, col});
                cell.setOnClickListener(cellClick);
                // A width of 0 with weight 1 splits each row into seven equal columns.
                rowLayout.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                cells[row][col] = cell;
            }
        }
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based and this class uses 1-based months, hence the +1.
        showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    /** 1-based month */
    public int getCalendarMonth() {
        return calendarMonth;
    }

    /** Shows the given month (1-based) without notifying the date-changed listener. */
    public void showCalendar(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time of day, so the calendar holds exactly the 1st of the
        // requested month.
        c.clear();
        c.set(year, month - 1, 1);
        // The default lenient Calendar rolls out-of-range months over. showCalendar(2016, 0) reads
        // back as year 2015 and month 12, and lastMonth and nextMonth depend on this.
        calendarYear = c.get(Calendar.YEAR);
        calendarMonth = c.get(Calendar.MONTH) + 1;
        // Number of blank cells before the 1st: 0 when the month starts on a Sunday, 6 when it
        // starts on a Saturday.
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // Example with the 1st on a Wednesday (offset 3): row 0, col 3 gives 0 + 3 - 3 + 1
                // = 1. Row 0, col 0 gives -2, which leaves that cell blank.
                int day = row * COLS + col - offset + 1;
                if (day >= 1 && day <= days) {
                    cellDates[row][col] = String.format(Locale.US, "%04d-%02d-%02d",
                            calendarYear, calendarMonth, day);
                    cells[row][col].setText(String.valueOf(day));
                    cells[row][col].setClickable(true);
                } else {
                    cellDates[row][col] = null;
                    cells[row][col].setText("");
                    cells[row][col].setClickable(false);
                }
            }
        }
        // Decorations are looked up through cellDates, so they can only be refreshed after the new
        // dates are in place.
        refreshDecorations();
    }

    public void lastMonth() {
        // Unlike showCalendar, the arrow methods report the new month to the listener.
        showCalendar(calendarYear, calendarMonth - 1);
        notifyDateChanged();
    }

    public void nextMonth() {
        showCalendar(calendarYear, calendarMonth + 1);
        notifyDateChanged();
    }

    /** Draws the drawable on each of the given days ("yyyy-MM-dd"). */
    public void addMarks(List<String> dates, int drawableRes) {
        if (dates == null) {
            return;
        }
        for (String date : dates) {
            // Strings that do not parse are skipped silently. A date that is already marked takes
            // the newer drawable.
            String key = normalize(date);
            if (key != null) {
                marks.put(key, drawableRes);
            }
        }
        refreshDecorations();
    }

    public void removeAllMarks() {
        marks.clear();
        refreshDecorations();
    }

    /** Uses the drawable as the background of that day's cell. */
    public void setCalendarDayBgColor(String date, int drawableRes) {
        String key = normalize(date);
        if (key != null) {
            dayBgs.put(key, drawableRes);
            refreshDecorations();
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    private void notifyDateChanged() {
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    /** Brings "2016-3-5" and "2016-03-05" to the same key; null if it is not a date. */
    private String normalize(String date) {
        if (date == null) {
            return null;
        }
        try {
            // The parse accepts non-padded fields, and format writes them back with padding, so
            // both spellings map to one key.
            Date d = format.parse(date.trim());
            return format.format(d);
        } catch (ParseException e) {
            return null;
        }
    }

    private void refreshDecorations() {
        // Today is worked out on every refresh, so the highlight reflects the date at the last
        // refresh.
        String today = format.format(new Date());
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                DayCell cell = cells[row][col];
                String date = cellDates[row][col];
                Integer bg = date == null ? null : dayBgs.get(date);
                // Cells are reused from month to month, so the background and mark are reset
                // first. Otherwise a previous day's decoration would remain.
                cell.setBackgroundColor(Color.TRANSPARENT);
                cell.setMark(null);
                Integer mark = date == null ? null : marks.get(date);
                // Both calls share one try. If the background resource is missing, the mark for
                // that day is not set either.
                try {
                    if (bg != null) {
                        cell.setBackgroundResource(bg);
                    }
                    if (mark != null) {
                        cell.setMark(getResources().getDrawable(mark));
                    }
                } catch (Resources.NotFoundException e) {
                    // an unknown drawable leaves the day undecorated
                }
                // For an empty cell the date is null, so equals returns false and the cell gets
                // the normal style.
                boolean isToday = today.equals(date);
                cell.setTextColor(isToday ? TODAY_COLOR : TEXT_COLOR);
                cell.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    /** Day cell: the day number, plus an optional mark drawn in its top-right corner. */
    private static class DayCell extends TextView {
        private Drawable mark;

        DayCell(Context context) {
            super(context);
        }

        void setMark(Drawable mark) {
            this.mark = mark;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mark != null) {
                // Example: a 100x80 cell gives a size of 32, right = 92 and top = 8. The mark is
                // drawn at (60, 8, 92, 40), inset from the top-right corner by a quarter of its
                // size.
                int size = Math.min(getWidth(), getHeight()) * 2 / 5;
                int right = getWidth() - size / 4;
                int top = size / 4;
                mark.setBounds(right - size, top, right, top + size);
                mark.draw(canvas);
            }
        }
    }

    public interface OnCalendarClickListener {
        /**
         * row and col give the cell's position in the grid, and the third argument is that cell's
         * "yyyy-MM-dd" date.
         */
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        /** month is 1-based */
        void onCalendarDateChanged(int year, int month);
    }
}
