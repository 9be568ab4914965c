/*
 * Links an event to an area and a restaurant. ed_default is a primitive boolean that starts false.
 */
package com.gartavik.users.Entities.EventDetailEntities;

public class EventDetailEventsRestaurantEntity {
    public String id;
    public String area_id;
    public String restaurant_id;
    public boolean ed_default;
    public String key;

}
