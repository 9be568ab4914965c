/*
 * Holds one deal event entirely as strings, including its dates and picture file names.
 */
package com.gartavik.users.Entities.RestaurantDealsEntities;

public class RestaurantDealsEventEntity {
    public String id, locale, code, end_date, event_picture_id, city, description, restaurant_id, event_picture_filename, title, start_date, event_picture_jpg;
}
