/*
 * Plain holder of a past booking's restaurant name and address fields.
 */
package com.gartavik.users.Entities.MyBookingsEntities;

public class PreviousBookingsRestaurantEntity {
    public String id;
    public String name;
    public String address;
    public String zip_code;
    public String city;
}
