/*
 * Plain holder of a restaurant's address and coordinates; latitude and longitude are strings, not
 * numbers.
 */
package com.gartavik.users.Entities.MyBookingsEntities;

public class FutureBookingsRestaurantEntity {
    public String id;
    public String name;
    public String address;
    public String city;
    public String zip_code;
    public String country_id;
    public String latitude;
    public String longitude;
}
