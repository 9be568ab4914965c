/*
 * Minimal restaurant reference: id and name as strings, null until assigned.
 */
package com.gartavik.users.Entities.ShopEventDetailEntities;

public class DinnerTicketsEventsRestaurantRestaurantEntity {

    public String id;
    public String name;

}
