/*
 * Holds one description text with its restaurant_id and language_id links, all strings, null until
 * set.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities;

public class RestaurantFragmentRestaurantDescriptionEntity {

    public String id;
    public String restaurant_id;
    public String description;
    public String language_id;
    public String created;
    public String modified;

}
