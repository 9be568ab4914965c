/*
 * Holds the lists of upcoming and past bookings; both start empty, so callers can append without a
 * null check.
 */
package com.gartavik.users.Entities.MyBookingsEntities;

import java.util.ArrayList;
import java.util.List;

public class MyBookingsEntity {
    public List<FutureBookingsEntity> futureBookingsEntityList = new ArrayList<>();
    public List<MyBookingsPreviousBookingsEntity> myBookingsPreviousBookingsEntityList = new ArrayList<>();
}
