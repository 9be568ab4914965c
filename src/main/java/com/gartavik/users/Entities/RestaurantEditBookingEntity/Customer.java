/*
 * Holds a customer's int id and contact strings, null until set.
 */
package com.gartavik.users.Entities.RestaurantEditBookingEntity;

public class Customer {
    public int id;
    public String email, first_name, last_name, phone, status;
}
