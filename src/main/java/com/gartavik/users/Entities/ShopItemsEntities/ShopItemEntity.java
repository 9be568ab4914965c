/*
 * Plain holder for one shop item's id, title and quantity limits, all kept as strings.
 */
package com.gartavik.users.Entities.ShopItemsEntities;

public class ShopItemEntity {



    public  String id;
    public String title;

    public String min_minimum_quantity;
    public String max_default_quantity;
    public String max_maximum_quantity;
    public String max_tickets_available;


}
