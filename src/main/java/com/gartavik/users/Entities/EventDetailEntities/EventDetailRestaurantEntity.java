/*
 * Holds a restaurant's contact and address fields as strings, along with its list of
 * event-restaurant links. That list starts empty rather than null.
 */
package com.gartavik.users.Entities.EventDetailEntities;

import java.util.ArrayList;
import java.util.List;

public class EventDetailRestaurantEntity {
    public String id;
    public String name;
    public String address;
    public String city;
    public String zip_code;
    public String country_id;
    public String homepage;
    public String email;
    public List<EventDetailEventsRestaurantEntity> eventDetailEventsRestaurantEntityList = new ArrayList<EventDetailEventsRestaurantEntity>();
}
