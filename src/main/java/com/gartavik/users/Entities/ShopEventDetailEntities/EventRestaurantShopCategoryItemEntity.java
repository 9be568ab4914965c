/*
 * Links a shop and a shop item, both created eagerly, to a category through string ids, with
 * ticket availability as a string. tickets_price is the only int field and defaults to 0.
 */
package com.gartavik.users.Entities.ShopEventDetailEntities;

public class EventRestaurantShopCategoryItemEntity {


    public DinnerTicketsEventsRestaurantShopEntity dinnerTicketsEventsRestaurantShopEntity = new DinnerTicketsEventsRestaurantShopEntity();
    public DinnerTicketsEventsRestaurantShopItemEntity dinnerTicketsEventsRestaurantShopItemEntity = new DinnerTicketsEventsRestaurantShopItemEntity();

    public String id;
    public String tickets_available;
    public String shop_id;
    public String shop_item_id;
    public String shop_category_id;
    public int tickets_price;
    public String active;

}
