/*
 * Holds a restaurant id and name as strings, both null until set.
 */
package com.gartavik.users.Entities.PointsEntities;

public class RestaurantPointEntity {
    public String id, name;
}
