/*
 * Collects deal filter choices: tag, restaurant and area lists that start empty, and language and
 * country names that start null, so callers can add to the lists directly.
 */
package com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity;

import java.util.ArrayList;
import java.util.List;

public class RestaurantDealsFilterOptionsEntity {
    public List<RestaurantDealsFilterOptionsTagsEntity> restaurantDealsFilterOptionsTagsEntityList = new ArrayList<>();
    public String languageName, countryName;
    public List<RestaurantDealsFilterOptionsRestaurantListEntity> restaurantDealsFilterOptionsRestaurantListEntityList = new ArrayList<>();
    public List<RestaurantDealsFilterOptionsAreasEntity> restaurantDealsFilterOptionsAreasEntityList = new ArrayList<>();
}
