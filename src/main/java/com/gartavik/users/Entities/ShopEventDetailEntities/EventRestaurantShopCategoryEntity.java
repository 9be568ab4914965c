/*
 * A shop category with its item list, empty at construction, plus start_time and earliest/latest
 * start-time ids held as strings.
 */
package com.gartavik.users.Entities.ShopEventDetailEntities;

import java.util.ArrayList;
import java.util.List;

public class EventRestaurantShopCategoryEntity {

    public List<EventRestaurantShopCategoryItemEntity> eventRestaurantShopCategoryItemEntityList = new ArrayList<>();


    public String id;
    public String start_time;
    public  String dinner_earliest_start_time_id;
    public String dinner_latest_start_time_id;

}
