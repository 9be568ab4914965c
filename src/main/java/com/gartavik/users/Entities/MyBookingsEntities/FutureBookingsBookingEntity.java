/*
 * Plain holder of one upcoming booking; times, party size and ids are all unparsed strings.
 */
package com.gartavik.users.Entities.MyBookingsEntities;

public class FutureBookingsBookingEntity {
    public String datetime;
    public String restaurant_datetime;
    public String pax;
    public String type;
    public String booking_id;
    public String restaurant_id;
    public String link;
}
