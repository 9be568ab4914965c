/*
 * Picture record made of strings; being Serializable, it can go through standard Java object
 * serialization.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities;

import java.io.Serializable;

public class RestaurantFragmentRestaurantPicturesEntity implements Serializable{

    public String id;
    public String restaurant_id;
    public String filename;
    public String priority;
    public String show_in_profile;
    public String is_profile;

}
