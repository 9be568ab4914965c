/*
 * Holds a restaurant id and name as strings, both null until set.
 */
package com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity;

public class RestaurantDealsFilterOptionsRestaurantListEntity {
    public String restaurant_id, restaurant_name;
}
