/*
 * Holds two int ids, both zero until set.
 */
package com.gartavik.users.Entities.RestaurantEditBookingEntity;

public class AreaConfig {
    public int area_id, restaurant_id;
}
