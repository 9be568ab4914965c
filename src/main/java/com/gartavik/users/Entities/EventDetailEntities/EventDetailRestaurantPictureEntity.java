/*
 * Holds a restaurant picture's identifier and file name as strings.
 */
package com.gartavik.users.Entities.EventDetailEntities;

public class EventDetailRestaurantPictureEntity {
    public String id;
    public String filename;
}
