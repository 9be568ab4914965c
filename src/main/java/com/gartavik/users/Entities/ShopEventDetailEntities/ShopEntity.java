/*
 * A shop's int Shop_id, default 0, with its category list, empty at construction.
 */
package com.gartavik.users.Entities.ShopEventDetailEntities;

import java.util.ArrayList;
import java.util.List;

public class ShopEntity {

    public List<EventRestaurantShopCategoryEntity> eventRestaurantShopCategoryEntityList = new ArrayList<>();

    public int Shop_id;

}
