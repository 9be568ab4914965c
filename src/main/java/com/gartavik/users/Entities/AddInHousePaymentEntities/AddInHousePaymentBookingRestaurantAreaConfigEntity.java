/*
 * Holds two string identifiers for a booking's area configuration: the area and the restaurant.
 */
package com.gartavik.users.Entities.AddInHousePaymentEntities;

public class AddInHousePaymentBookingRestaurantAreaConfigEntity {
	public String area_id;
	public String restaurant_id;
}
