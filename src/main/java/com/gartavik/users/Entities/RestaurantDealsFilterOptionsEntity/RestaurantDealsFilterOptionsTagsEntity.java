/*
 * Holds a tag id and name as strings, both null until set.
 */
package com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity;

public class RestaurantDealsFilterOptionsTagsEntity {
    public String tag_id, tag_name;
}
