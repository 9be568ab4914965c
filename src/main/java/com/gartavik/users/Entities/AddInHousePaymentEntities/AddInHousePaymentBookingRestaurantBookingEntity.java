/*
 * Holds one restaurant booking's values as strings, including its counts and timestamps. Every
 * field starts as null.
 */
package com.gartavik.users.Entities.AddInHousePaymentEntities;

public class AddInHousePaymentBookingRestaurantBookingEntity {
	public String area_config_id;
	public String b_date_time;
	public String b_id;
	public String b_length;
	public String b_pax;
	public String b_status;
	public String customer_id;
	public String order_dt;
}
