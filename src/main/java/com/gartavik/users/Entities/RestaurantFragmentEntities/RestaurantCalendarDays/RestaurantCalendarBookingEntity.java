/*
 * Holds two string values, availability_status and pax, both null until assigned.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantCalendarDays;

public class RestaurantCalendarBookingEntity{

    public String availability_status;
    public String pax;

}
