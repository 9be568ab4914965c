/*
 * Plain holder of a past booking's time, party size and average answer index, as strings.
 */
package com.gartavik.users.Entities.MyBookingsEntities;

public class PreviousBookingsBookingEntity {
    public String restaurant_datetime;
    public String pax;
    public String avg_answer_index;
}
