/*
 * Pairs a time-day entity with a booking entity, both created eagerly; timeNote starts as an empty
 * string rather than null.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantCalendarDays;

public class RestaurantCalendarDaysEntity {

    public RestaurantCalendarTimeDayEntity restaurantCalendarTimeDayEntity = new RestaurantCalendarTimeDayEntity();
    public RestaurantCalendarBookingEntity restaurantCalendarBookingEntity = new RestaurantCalendarBookingEntity();

    public String timeNote = "";


}
