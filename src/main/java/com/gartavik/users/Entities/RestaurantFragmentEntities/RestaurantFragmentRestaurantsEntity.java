/*
 * Describes one restaurant: four lists (pictures, descriptions, kitchens, available times) that
 * start empty, plus scalar values mostly held as strings. Numeric-looking values such as price,
 * latitude, longitude, score and distance stay strings, so any arithmetic on them needs parsing
 * first.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities;

import java.util.ArrayList;
import java.util.List;

public class RestaurantFragmentRestaurantsEntity  {


    public List<RestaurantFragmentRestaurantPicturesEntity> restaurantFragmentRestaurantPicturesEntitiesList = new ArrayList<>();
    public List<RestaurantFragmentRestaurantDescriptionEntity> restaurantFragmentRestaurantDescriptionEntitiesList  = new ArrayList<>();
    public List<RestaurantFragmentRestaurantKitchenEntity> restaurantFragmentRestaurantKitchenEntityList = new ArrayList<>();
    public List<AvailableTime> availableTimeList = new ArrayList<>();
    public String id;
    public String area_id;
    public String price;
    public String name;
    public String country_id;
    public String country_code;
    public String address;
    public String latitude;
    public String longitude;
    public String city;
    public String profile_picture;
    public String created;
    public String phone;
    public String description;
    public String score;
    public String total_reviews;
    public String profile_picture_url;
    public String max_discount;
    public String distance;
    public boolean has_reviews;
    /**
     * Starts false on every instance; nothing in this class sets it.
     */
    public boolean isFavouriteRestaurant = false;

    /**
     * Pairs a time string with an is_available flag, which defaults to false.
     */
    public static class AvailableTime{
        public boolean is_available;
        public String time;
    }
}
