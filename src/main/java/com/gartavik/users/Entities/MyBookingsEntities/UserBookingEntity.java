/*
 * Flat holder of one booking for display: ids, place, coordinates and time as strings, plus flags
 * for active and edit mode.
 */
package com.gartavik.users.Entities.MyBookingsEntities;

public class UserBookingEntity {
    public String id;
    public String bookID;
    public String name;
    public String address;
    public String latitude;
    public String longitude;
    public String pax;
    public String restaurant_datetime;
    public String tag;
    public boolean isActiveBooking;
    public boolean isBookingEditMode;
}
