/*
 * Builds a RecyclerView of month grids and keeps the chosen range in startDay and endDay, which
 * every bound cell reads. The constructor fills months oldest first and scrolls to the newest.
 * Each MonthHolder.bind colours its cells from the shared range and wires clicks to onDayClick.
 * onDayClick updates the range, notifies the adapter so every month rebinds, and reports the range
 * to the listener. All calendars here come from today with the time cleared, so equals, before and
 * after compare whole days.
 */
package com.pelnoro.healthy.healthy.healthydata.fingerpulse.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnoro.healthy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month-by-month calendar for choosing a date range: the last twelve months up to the current
 * one, today at the bottom. The first tap sets the start day, the second a later (or the same)
 * day as the end; a tap before the start, or after a full range, begins a new range. Days after
 * today cannot be chosen. Every change is reported as ("yyyy-MM-dd", "yyyy-MM-dd"), an unset end
 * as "".
 */
public class CalendarList extends RecyclerView {

    /**
     * Called once per accepted tap, after the adapter has been notified of the new range.
     */
    public interface OnDateSelected {
        void selected(String start, String end);
    }

    /**
     * Counts the current month, so the oldest one shown is eleven months back; in March, for
     * example, the list starts at April of the previous year.
     */
    private static final int MONTH_COUNT = 12;

    /**
     * A fixed locale keeps the digits of the output the same whatever the device language.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final List<Calendar> months = new ArrayList<>();
    /**
     * Taken once at construction and cleared to midnight; it is not refreshed later, so a view
     * kept open past midnight still treats the construction day as today.
     */
    private final Calendar today = Calendar.getInstance();
    /**
     * Both are null until the first tap; endDay is null while only a start is chosen, and once set
     * it is never before startDay.
     */
    private Calendar startDay;
    private Calendar endDay;
    private OnDateSelected onDateSelected;

    public CalendarList(Context context) {
        this(context, null);
    }

    public CalendarList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearTime(today);
        // i runs from 11 down to 0, so months are added oldest first. Each entry is the first of
        // its month because bind reads its weekday as the weekday of day 1.
        for (int i = MONTH_COUNT - 1; i >= 0; i--) {
            Calendar month = (Calendar) today.clone();
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.add(Calendar.MONTH, -i);
            months.add(month);
        }
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MonthAdapter());
        // The current month is the last item, so it is shown first.
        scrollToPosition(months.size() - 1);
    }

    public void setOnDateSelected(OnDateSelected onDateSelected) {
        this.onDateSelected = onDateSelected;
    }

    /**
     * With start 5 May and no end, tapping 9 May sets the end and tapping 3 May restarts at 3 May;
     * once both are set, any tap restarts. Tapping the start day again gives a one-day range,
     * because an equal day is not before it.
     */
    private void onDayClick(Calendar day) {
        if (startDay == null || endDay != null || day.before(startDay)) {
            startDay = day;
            endDay = null;
        } else {
            endDay = day;
        }
        // Every month is rebound, because a range can span several months.
        getAdapter().notifyDataSetChanged();
        if (onDateSelected != null) {
            onDateSelected.selected(dayFormat.format(startDay.getTime()),
                    endDay == null ? "" : dayFormat.format(endDay.getTime()));
        }
    }

    /**
     * Zeroes every time field so that comparisons depend on the date alone.
     */
    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Converts dp to pixels and drops the fraction, e.g. 40 dp at density 2.75 gives 110.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Holders are recycled across positions, so bind must reset every cell, not only the ones that
     * change.
     */
    private class MonthAdapter extends RecyclerView.Adapter<MonthHolder> {
        @NonNull
        @Override
        public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MonthHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
            holder.bind(months.get(position));
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }

    /**
     * One month: its title and six rows of seven day cells, Sunday first.
     */
    private class MonthHolder extends RecyclerView.ViewHolder {
        private final TextView titleTv;
        /**
         * Forty-two cells are six weeks, enough for any month: a 31-day month starting on Saturday
         * has offset 6 and ends in cell 36.
         */
        private final TextView[] dayTvs = new TextView[42];

        MonthHolder(Context context) {
            // The views are built in code; the root needs RecyclerView.LayoutParams so it fills
            // the list's width.
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            titleTv = new TextView(context);
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setPadding(0, dp(12), 0, dp(8));
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
            root.addView(titleTv);
            for (int row = 0; row < 6; row++) {
                LinearLayout rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int col = 0; col < 7; col++) {
                    TextView dayTv = new TextView(context);
                    dayTv.setGravity(Gravity.CENTER);
                    // Zero width with weight 1 splits each row into seven equal columns.
                    rowLayout.addView(dayTv, new LinearLayout.LayoutParams(0, dp(40), 1));
                    dayTvs[row * 7 + col] = dayTv;
                }
                root.addView(rowLayout);
            }
        }

        void bind(Calendar month) {
            Context context = itemView.getContext();
            titleTv.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
            // The first day's weekday counted from Sunday: a month starting on Wednesday gives 4 -
            // 1 = 3, so day 1 sits in cell 3.
            int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int dayCount = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < dayTvs.length; i++) {
                TextView dayTv = dayTvs[i];
                int dayOfMonth = i - offset + 1;
                // Cells outside the month are blanked and made unclickable, since a recycled
                // holder may still carry a listener from another month.
                if (dayOfMonth < 1 || dayOfMonth > dayCount) {
                    dayTv.setText("");
                    dayTv.setBackgroundColor(Color.TRANSPARENT);
                    dayTv.setOnClickListener(null);
                    dayTv.setClickable(false);
                    continue;
                }
                // Each cell gets its own Calendar, so its click listener keeps that exact day.
                final Calendar day = (Calendar) month.clone();
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dayTv.setText(String.valueOf(dayOfMonth));
                // Days up to and including today can be chosen.
                boolean selectable = !day.after(today);
                // A null startDay or endDay compares unequal, so before the first tap no cell is
                // an end; for a one-day range both ends are the same cell.
                boolean isEnd = day.equals(startDay) || day.equals(endDay);
                // Only days strictly between the two ends; the ends are styled by isEnd.
                boolean inRange = startDay != null && endDay != null && day.after(startDay) && day.before(endDay);
                if (isEnd) {
                    dayTv.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                    dayTv.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if (inRange) {
                    dayTv.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_gray));
                    dayTv.setTextColor(ContextCompat.getColor(context, R.color.green));
                } else {
                    dayTv.setBackgroundColor(Color.TRANSPARENT);
                    dayTv.setTextColor(ContextCompat.getColor(context,
                            selectable ? R.color.text_color_black : R.color.text_color_gray1));
                }
                if (selectable) {
                    dayTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDayClick(day);
                        }
                    });
                } else {
                    // Future days drop any listener left over from an earlier bind.
                    dayTv.setOnClickListener(null);
                    dayTv.setClickable(false);
                }
            }
        }
    }
}
