/*
 * Pairs one upcoming booking with its restaurant; both parts start as empty objects rather than
 * null.
 */
package com.gartavik.users.Entities.MyBookingsEntities;

public class FutureBookingsEntity {
    public FutureBookingsRestaurantEntity futureBookingsRestaurantEntity = new FutureBookingsRestaurantEntity();
    public FutureBookingsBookingEntity futureBookingsBookingEntity = new FutureBookingsBookingEntity();
}
