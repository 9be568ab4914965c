/*
 * Bundles a list of restaurant entities with one paging entity; both are created on construction,
 * so a fresh instance has an empty list and non-null paging.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities;

import java.util.ArrayList;
import java.util.List;

public class RestaurantFragmentGeneralRestaurantsEntity {

    public List<RestaurantFragmentRestaurantsEntity> restaurantFragmentRestaurantsLists = new ArrayList<>();

    public RestaurantFragmentPagingEntity restaurantFragmentPagingEntity = new RestaurantFragmentPagingEntity();

}
