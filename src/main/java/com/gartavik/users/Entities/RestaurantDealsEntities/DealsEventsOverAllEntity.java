/*
 * Combines a list of deal events with one paging record; both are created on construction, so
 * neither starts null.
 */
package com.gartavik.users.Entities.RestaurantDealsEntities;

import java.util.ArrayList;
import java.util.List;

public class DealsEventsOverAllEntity {
    public List<RestaurantDealsEventEntity> restaurantDealsEventEntityList = new ArrayList<>();
    public RestaurantDealsPagingEntity restaurantDealsPagingEntity = new RestaurantDealsPagingEntity();
}
