/*
 * Serializable event record with its title, description and locale, its bookable start and end,
 * and the restaurant, area and country it belongs to, all kept as strings.
 */
package com.gartavik.users.Entities;

import java.io.Serializable;

public class EventEntity implements Serializable{
	public String id;
	public String locale;
	public String description;
	public String title;
	public String bookable_start;
	public String bookable_end;
	public String restauranName;
	public String restauranPicture;
	public String restaurantAreaId;
	public String restaurantCity;
	public String areaName;
	public String restaurantAreas;
	public String restaurantId;
	public String country_id;
}
