/*
 * A shop item's id, title, pax_related, availability and timestamps, all kept as strings.
 */
package com.gartavik.users.Entities.ShopEventDetailEntities;

public class DinnerTicketsEventsRestaurantShopItemEntity {

    public String id;
    public String title;
    public String pax_related;
    public String availability;
    public String modified;
    public String created;

}
