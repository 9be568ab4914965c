/*
 * Describes one restaurant within an event: eagerly created restaurant and area-language entities,
 * lists of shop categories, times and display orders that all start empty, plus string ids.
 */
package com.gartavik.users.Entities.ShopEventDetailEntities;

import java.util.ArrayList;
import java.util.List;

public class DinnerTicketsEventsRestaurantEntity {



    public DinnerTicketsEventsRestaurantRestaurantEntity dinnerTicketsEventsRestaurantRestaurantEntity = new DinnerTicketsEventsRestaurantRestaurantEntity();
    public List<EventRestaurantShopCategoryEntity> eventRestaurantShopCategoryEntityList = new ArrayList<>();
    public List<DinnerTicketsEventsRestaurantTimeEntity> dinnerTicketsEventsRestaurantTimeEntityList = new ArrayList<>();
    public DinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity = new DinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity();
    public List<DinnerTicketsEventsRestaurantDisplayOrder> dinnerTicketsEventsRestaurantDisplayOrderList = new ArrayList<>();


    public String id;
    public String event_id;
    public String restaurant_id;
    public String area_id;
    public String dt_default;

    /**
     * Each display-order entry holds two int keys, shop_category_key and time_key, which default
     * to 0; nothing here checks them against the category or time lists.
     */
    public static class DinnerTicketsEventsRestaurantDisplayOrder{
        public int shop_category_key;
        public int time_key;
    }
}
