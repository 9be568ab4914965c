/*
 * Holds two int ids and a table number kept as a string.
 */
package com.gartavik.users.Entities.RestaurantEditBookingEntity;

public class BookTable {
    public int id, booking_id;
    public String k_table_nr;
}
