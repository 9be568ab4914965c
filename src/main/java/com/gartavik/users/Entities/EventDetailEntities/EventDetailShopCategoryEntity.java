/*
 * Holds a shop category's identifier and availability. active is a primitive boolean that starts
 * false.
 */
package com.gartavik.users.Entities.EventDetailEntities;

public class EventDetailShopCategoryEntity {
    public String id;
    public String availability;
    public boolean active;
}
