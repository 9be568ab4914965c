/*
 * Carries one calendar day's values; only day_date is a Date, the rest are strings, all null until
 * assigned.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantCalendarDays;

import java.util.Date;

public class RestaurantCalendarTimeDayEntity  {

    public String day;
    public String closed;
    public Date day_date;
    public String has_booking_menus;
    public String area_id;
    public String color;

}
