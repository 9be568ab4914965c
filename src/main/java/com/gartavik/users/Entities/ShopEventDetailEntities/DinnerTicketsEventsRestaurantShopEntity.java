/*
 * Holds only a shop id as a string, null until assigned.
 */
package com.gartavik.users.Entities.ShopEventDetailEntities;

public class DinnerTicketsEventsRestaurantShopEntity {

    public String id;

}
