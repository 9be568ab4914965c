/*
 * Holds three id strings, all null until assigned, with no behaviour of its own.
 */
package com.gartavik.users.Entities.PointsEntities;

public class BookingPointEntity {
    public String id, restaurant_id, restaurant_booking_id;
}
