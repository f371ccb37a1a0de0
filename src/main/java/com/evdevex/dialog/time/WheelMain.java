/*
 * Sets up the date and optional time wheels from given values and reads the chosen date and time
 * back as a string. initDateTimePicker must run first: it fixes the year range, fills each wheel
 * and hooks the year and month wheels to updateDays, which resizes the day wheel to the chosen
 * month's length. getTime then converts wheel indexes back to values using the stored startYear.
 * The year range comes from static fields that one call to initDateTimePicker uses and then
 * resets, so a custom range applies to one picker only.
 */
package com.evdevex.dialog.time;

import android.view.View;

import com.evdevex.juyan.R;

import java.util.Locale;

/**
 * Drives the year/month/day (and optionally hour/minute) wheels of the time_picker layout. Months
 * given to initDateTimePicker are 0-based; getTime returns "yyyy-MM-dd", plus " HH:mm" when the
 * time wheels are used. The day wheel follows the chosen month and leap years.
 */
public class WheelMain {
    private static final int FIRST_YEAR = 1950;
    private static final int LAST_YEAR = 2100;
    /** the range set for the next picker only; initDateTimePicker takes it and restores the default */
    private static int START_YEAR = FIRST_YEAR;
    /**
     * Read and reset together with START_YEAR by initDateTimePicker.
     */
    private static int END_YEAR = LAST_YEAR;
    /**
     * Index 0 of the year wheel stands for this year; updateDays and getTime add it back to the
     * wheel index.
     */
    private int startYear;

    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    private boolean hasSelectTime;
    /** screen height the wheel text size is derived from; 0 keeps the wheels' own size */
    public int screenheight;

    public WheelMain(View view, boolean hasSelectTime) {
        this.hasSelectTime = hasSelectTime;
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
    }

    public static void setSTART_YEAR(int start_year) {
        START_YEAR = start_year;
    }

    public static void setEND_YEAR(int end_year) {
        END_YEAR = end_year;
    }

    /**
     * @param month 0-based month
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        startYear = START_YEAR;
        // An end year set below the start year is raised to it, so the year wheel always has at
        // least one item.
        int endYear = Math.max(START_YEAR, END_YEAR);
        // Resetting here means setSTART_YEAR and setEND_YEAR must be called again before each
        // picker that needs a custom range.
        START_YEAR = FIRST_YEAR;
        END_YEAR = LAST_YEAR;
        // The year is clamped into range because the year wheel is not cyclic and would ignore an
        // index outside it, e.g. with 1950–2100, year 1900 becomes 1950, at index 0.
        year = Math.max(startYear, Math.min(endYear, year));
        month = Math.max(0, Math.min(11, month));

        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear, "%d"));
        wv_year.setCyclic(false);
        wv_year.setLabel("年");
        // The changing listener is not attached yet, so these initial selections do not trigger
        // updateDays.
        wv_year.setCurrentItem(year - startYear);

        wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        wv_month.setCurrentItem(month);

        wv_day.setCyclic(true);
        wv_day.setLabel("日");
        // Must come after the year and month are set, because updateDays reads those wheels to
        // decide how many days to offer.
        updateDays();
        // A day of 0 or less is treated as the 1st.
        wv_day.setCurrentItem(Math.max(1, day) - 1);

        OnWheelChangedListener dateListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // One listener on both wheels, since a change of either the year (leap February) or the
        // month can change the number of days.
        wv_year.addChangingListener(dateListener);
        wv_month.addChangingListener(dateListener);

        if (hasSelectTime) {
            wv_hours.setVisibility(View.VISIBLE);
            wv_mins.setVisibility(View.VISIBLE);
            wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
            wv_hours.setCyclic(true);
            wv_hours.setLabel("时");
            // The hour and minute wheels are cyclic, so a value outside 0–23 or 0–59 wraps around
            // instead of being ignored.
            wv_hours.setCurrentItem(h);
            wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
            wv_mins.setCyclic(true);
            wv_mins.setLabel("分");
            wv_mins.setCurrentItem(m);
        } else {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        }

        if (screenheight > 0) {
            // fewer wheels leave each one more room
            int textSize = hasSelectTime ? (screenheight / 100) * 2 : (screenheight / 100) * 3;
            wv_year.TEXT_SIZE = textSize;
            wv_month.TEXT_SIZE = textSize;
            wv_day.TEXT_SIZE = textSize;
            wv_hours.TEXT_SIZE = textSize;
            wv_mins.TEXT_SIZE = textSize;
        }
    }

    /** Gives the day wheel as many days as the chosen month has, keeping the day where it fits. */
    private void updateDays() {
        int year = wv_year.getCurrentItem() + startYear;
        int month = wv_month.getCurrentItem() + 1;
        int days;
        if (month == 2) {
            // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
            boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
            days = leap ? 29 : 28;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            days = 30;
        } else {
            days = 31;
        }
        WheelAdapter old = wv_day.getAdapter();
        // When the length is unchanged the adapter is kept, so the chosen day stays as it is.
        if (old != null && old.getItemsCount() == days) {
            return;
        }
        // setAdapter resets the wheel to index 0, so the current day index is saved first.
        int current = old == null ? 0 : wv_day.getCurrentItem();
        wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
        // A day past the new month's end is clamped to its last day, e.g. the 31st (index 30)
        // becomes the 30th (index 29) when switching to April.
        wv_day.setCurrentItem(Math.min(current, days - 1));
    }

    public String getTime() {
        StringBuilder sb = new StringBuilder();
        // Wheel indexes are turned back into values: year index 74 with startYear 1950 is 2024,
        // and month and day indexes are 0-based, so both get +1; output looks like "2024-03-05
        // 08:07".
        sb.append(String.format(Locale.US, "%04d-%02d-%02d",
                wv_year.getCurrentItem() + startYear,
                wv_month.getCurrentItem() + 1,
                wv_day.getCurrentItem() + 1));
        if (hasSelectTime) {
            sb.append(String.format(Locale.US, " %02d:%02d",
                    wv_hours.getCurrentItem(), wv_mins.getCurrentItem()));
        }
        return sb.toString();
    }

    /** Wheel items for the whole numbers from minValue to maxValue. */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int minValue;
        private final int maxValue;
        private final String format;

        NumericWheelAdapter(int minValue, int maxValue, String format) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            return maxValue - minValue + 1;
        }

        @Override
        public String getItem(int index) {
            // Out-of-range indexes return null, which WheelView skips when it measures and draws.
            if (index >= 0 && index < getItemsCount()) {
                return String.format(Locale.US, format, minValue + index);
            }
            return null;
        }

        @Override
        public int getMaximumLength() {
            // The larger magnitude decides the digit count and one more place goes to a minus
            // sign, e.g. −5..12 gives 3.
            int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
            int len = String.valueOf(max).length();
            if (minValue < 0) {
                len++;
            }
            return len;
        }
    }
}
