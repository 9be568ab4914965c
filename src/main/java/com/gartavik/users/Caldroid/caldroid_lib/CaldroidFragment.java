/*
 * Draws one month at a time into a grid of TextViews and reports taps through a CaldroidListener.
 * onCreateView reads the month, year, first weekday and layout flags from the arguments, inflates
 * the layout, fills the weekday row once and calls buildMonth. The arrows change the month and
 * rebuild. The setters only fill maps and fields that bindDay reads for each cell, so they take
 * effect at the next buildMonth. Dates are kept as date4j date-only values, so lookups ignore time
 * of day.
 */
package com.gartavik.users.Caldroid.caldroid_lib;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gartavik.users.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import hirondelle.date4j.DateTime;

/**
 * Month calendar: title with previous/next arrows, weekday row and a 7-column grid of days.
 * Each day cell carries its Date as tag. Months are 1 to 12.
 */
public class CaldroidFragment extends Fragment {
    public static final int MONDAY = Calendar.MONDAY;
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String START_DAY_OF_WEEK = "startDayOfWeek";
    public static final String THEME_RESOURCE = "themeResource";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";

    /**
     * 0 means not yet set; onCreateView then fills month and year from today or the arguments.
     */
    private int month, year, startDayOfWeek = Calendar.SUNDAY;
    private boolean sixWeeksInCalendar = true, monthYearTitleUpperCase = true;
    private CaldroidListener caldroidListener;
    /**
     * Keys are date-only DateTime values, so any Date on the same local day finds the same entry.
     */
    private final HashMap<DateTime, Drawable> backgroundForDates = new HashMap<>();
    private final HashMap<DateTime, Integer> textColorForDates = new HashMap<>();
    // null: every day can be selected
    protected Set<DateTime> enableDates;
    private DateTime selectedDate;
    private TextView monthTitle;
    private LinearLayout grid;

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public void setBackgroundDrawableForDate(Drawable drawable, Date date) {
        backgroundForDates.put(CalendarHelper.convertDateToDateTime(date), drawable);
    }

    public void clearBackgroundDrawableForDates(List<Date> dates) {
        for (Date date : dates) backgroundForDates.remove(CalendarHelper.convertDateToDateTime(date));
    }

    public void setTextColorForDate(int textColorRes, Date date) {
        textColorForDates.put(CalendarHelper.convertDateToDateTime(date), textColorRes);
    }

    public void setSelectedDate(Date date) {
        selectedDate = CalendarHelper.convertDateToDateTime(date);
    }

    public void setEnableDates(List<Date> dates) {
        enableDates = new HashSet<>();
        for (Date date : dates) enableDates.add(CalendarHelper.convertDateToDateTime(date));
    }

    public void refreshView() {
        // Before the view exists this does nothing; the buildMonth in onCreateView will draw the
        // new state.
        if (grid != null) buildMonth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments apply only on the first view creation, so a recreated view keeps the month the
        // user moved to.
        if (month == 0) {
            Calendar today = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 month used here.
            month = today.get(Calendar.MONTH) + 1;
            year = today.get(Calendar.YEAR);
            if (args != null) {
                month = args.getInt(MONTH, month);
                year = args.getInt(YEAR, year);
                startDayOfWeek = args.getInt(START_DAY_OF_WEEK, startDayOfWeek);
                sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
                monthYearTitleUpperCase = args.getBoolean("monthYearTitleUpperCase", true);
            }
        }
        // The theme wraps the inflater's context, so the layout and every cell created from the
        // grid's context get its attributes.
        if (args != null && args.containsKey(THEME_RESOURCE))
            inflater = inflater.cloneInContext(new ContextThemeWrapper(inflater.getContext(), args.getInt(THEME_RESOURCE)));
        View view = inflater.inflate(R.layout.calendar_fragment, container, false);
        monthTitle = view.findViewById(R.id.calendar_month_title);
        grid = view.findViewById(R.id.calendar_grid);
        view.findViewById(R.id.calendar_prev).setOnClickListener(v -> changeMonth(-1));
        view.findViewById(R.id.calendar_next).setOnClickListener(v -> changeMonth(1));
        LinearLayout weekdays = view.findViewById(R.id.calendar_weekdays);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        // getShortWeekdays is indexed 1 (Sunday) to 7, with index 0 empty. With startDayOfWeek 2
        // (Monday), i=0 gives (1+0)%7+1 = 2 and i=6 gives (1+6)%7+1 = 1, so the row runs Monday to
        // Sunday.
        for (int i = 0; i < 7; i++) addCell(weekdays).setText(names[(startDayOfWeek - 1 + i) % 7 + 1]);
        buildMonth();
        if (caldroidListener != null) caldroidListener.onCaldroidViewCreated();
        return view;
    }

    private void changeMonth(int step) {
        month += step;
        // Wraps across years: month 1 minus 1 becomes 12 of the previous year, and 12 plus 1
        // becomes 1 of the next.
        if (month < 1) { month = 12; year--; }
        if (month > 12) { month = 1; year++; }
        buildMonth();
        if (caldroidListener != null) caldroidListener.onChangeMonth(month, year);
    }

    private void buildMonth() {
        DateTime first = DateTime.forDateOnly(year, month, 1);
        // With no locale given, SimpleDateFormat uses the default locale for the month name.
        String title = new SimpleDateFormat("MMMM yyyy").format(CalendarHelper.convertDateTimeToDate(first));
        monthTitle.setText(monthYearTitleUpperCase ? title.toUpperCase() : title);
        grid.removeAllViews();
        // date4j weekdays run 1 (Sunday) to 7, like Calendar, so this is the number of blank cells
        // before day 1. A month starting on Sunday (1) with startDayOfWeek Monday (2) gives
        // (1-2+7)%7 = 6.
        int offset = (first.getWeekDay() - startDayOfWeek + 7) % 7;
        int days = first.getNumDaysInMonth();
        // Otherwise this is the ceiling of (offset+days)/7: offset 6 with 31 days gives (6+31+6)/7
        // = 6, and offset 0 with 28 days gives 4.
        int rows = sixWeeksInCalendar ? 6 : (offset + days + 6) / 7;
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(grid.getContext());
            grid.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int c = 0; c < 7; c++) {
                TextView cell = addCell(row);
                // Cells outside 1 to days stay blank, with no tag and no listener.
                int day = r * 7 + c - offset + 1;
                if (day >= 1 && day <= days) bindDay(cell, DateTime.forDateOnly(year, month, day));
            }
        }
    }

    private TextView addCell(LinearLayout row) {
        TextView cell = new TextView(row.getContext());
        // Width 0 with weight 1 splits the row into seven equal columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(1, 1, 1, 1);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight((int) (36 * row.getResources().getDisplayMetrics().density));
        cell.setMaxLines(2);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(cell, params);
        return cell;
    }

    private void bindDay(TextView cell, DateTime day) {
        final Date date = CalendarHelper.convertDateTimeToDate(day);
        // A null set opens every day; an empty set closes every day.
        boolean enabled = enableDates == null || enableDates.contains(day);
        Integer textColor = textColorForDates.get(day);
        cell.setTag(date);
        cell.setText(getDayText(day));
        // Order of precedence: the day's own colour, else black when open, else caldroid_gray.
        cell.setTextColor(ContextCompat.getColor(cell.getContext(), textColor != null ? textColor : enabled ? R.color.black : R.color.caldroid_gray));
        if (backgroundForDates.containsKey(day)) cell.setBackground(backgroundForDates.get(day));
        if (day.equals(selectedDate)) cell.setTypeface(null, Typeface.BOLD);
        cell.setEnabled(enabled);
        // Closed days, and all days when no listener is set, get no click handlers. A listener set
        // later applies only after the next buildMonth.
        if (!enabled || caldroidListener == null) return;
        cell.setOnClickListener(v -> caldroidListener.onSelectDate(date, v));
        cell.setOnLongClickListener(v -> {
            caldroidListener.onLongClickDate(date, v);
            return true;
        });
    }

    protected CharSequence getDayText(DateTime day) {
        return String.valueOf(day.getDay());
    }
}
