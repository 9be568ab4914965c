/*
 * Turns restaurant day entities into the base calendar's open days and day labels.
 * setEnableDatesCalendarBookingFlow passes each entity's day_date to setEnableDates. getDayText
 * looks up the shown day in the list stored under "restaurantCalendarDaysEntityList" in
 * getExtraData. The base class reads both while it builds the grid, so changes appear only after
 * refreshView or a month change.
 */
package com.gartavik.users.Caldroid;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.gartavik.users.Caldroid.caldroid_lib.CaldroidFragment;
import com.gartavik.users.Caldroid.caldroid_lib.CalendarHelper;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantCalendarDays.RestaurantCalendarDaysEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import hirondelle.date4j.DateTime;

/**
 * Booking calendar: no day can be selected until the open days are given; a day's time note
 * from extra data "restaurantCalendarDaysEntityList" shows under its number.
 */
public class CaldroidCustomFragment extends CaldroidFragment {
    private final HashMap<String, Object> extraData = new HashMap<>();

    public CaldroidCustomFragment() {
        // Empty rather than null, because the base bindDay opens every day when the set is null.
        enableDates = new HashSet<>();
    }

    public HashMap<String, Object> getExtraData() {
        return extraData;
    }

    public void setEnableDatesCalendarBookingFlow(List<RestaurantCalendarDaysEntity> days) {
        List<Date> dates = new ArrayList<>();
        for (RestaurantCalendarDaysEntity day : days) dates.add(day.restaurantCalendarTimeDayEntity.day_date);
        setEnableDates(dates);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected CharSequence getDayText(DateTime day) {
        // The stored value must be a List of RestaurantCalendarDaysEntity; any other type fails
        // with a ClassCastException here or in the loop.
        List<RestaurantCalendarDaysEntity> days = (List<RestaurantCalendarDaysEntity>) extraData.get("restaurantCalendarDaysEntityList");
        if (days != null) {
            for (RestaurantCalendarDaysEntity entity : days) {
                Date date = entity.restaurantCalendarTimeDayEntity.day_date;
                // Days are compared as date-only values, so time of day is ignored; the first
                // entity with a matching day and a non-empty note wins.
                if (date != null && !entity.timeNote.isEmpty() && day.equals(CalendarHelper.convertDateToDateTime(date))) {
                    SpannableStringBuilder text = new SpannableStringBuilder(super.getDayText(day)).append("\n");
                    int start = text.length();
                    // For day 5 with note "18-22" the cell shows 5, then a newline, then 18-22 at
                    // 70 percent size.
                    text.append(entity.timeNote).setSpan(new RelativeSizeSpan(0.7f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return text;
                }
            }
        }
        return super.getDayText(day);
    }
}
