/*
 * Holds an area's int id with language and name strings.
 */
package com.gartavik.users.Entities.RestaurantEditBookingEntity;

public class AreaLanguage {
    public int area_id;
    public String language, area_name;
}
