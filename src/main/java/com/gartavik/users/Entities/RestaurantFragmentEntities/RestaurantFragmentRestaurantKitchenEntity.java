/*
 * Holds a kitchen's id and name together with the KitchensRestaurant link ids, all as strings.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities;

public class RestaurantFragmentRestaurantKitchenEntity {

    public String id;
    public String KitchensRestaurant_id;
    public String name;
    public String KitchensRestaurant_restaurant_id;
    public String KitchensRestaurant_kitchen_id;

}
