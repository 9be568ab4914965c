/*
 * Holds an area id and name as strings, both null until set.
 */
package com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity;

public class RestaurantDealsFilterOptionsAreasEntity {
    public String area_name, area_id;
}
