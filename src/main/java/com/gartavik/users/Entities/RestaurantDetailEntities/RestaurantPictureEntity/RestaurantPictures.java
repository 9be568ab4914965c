/*
 * Holds one picture's file names, two int ids and two flags that start false.
 */
package com.gartavik.users.Entities.RestaurantDetailEntities.RestaurantPictureEntity;

public class RestaurantPictures {
    public String filename_jpg,filename;
    public int id,restaurant_id;
    public boolean is_profile,show_in_profile;
}
