/*
 * Serializable restaurant summary with location, price, kitchen and contact fields, a profile
 * picture, its overall review stats and a list of pictures.
 */
package com.gartavik.users.Entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeneralRestaurants implements Serializable{
	public int id;
	public String name;
	public String area_id;
	public String address;
	public String description;
	public String city;
	public String latitude;
	public String longitude;
	public String price;
	public String kitchen;
	public String phone;
	public String profile_picture;
	/**
	 * Starts as an empty stats object rather than null; its type is Serializable too, which
	 * serializing this object needs.
	 */
	public GeneralRestaurantsOverallStars overall_stats = new GeneralRestaurantsOverallStars();
	public List<String> restaurant_pictures = new ArrayList<>();
}
