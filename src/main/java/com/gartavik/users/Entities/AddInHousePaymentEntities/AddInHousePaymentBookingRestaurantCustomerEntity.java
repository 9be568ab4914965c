/*
 * Holds a booking customer's contact and status fields as strings, each null until assigned.
 */
package com.gartavik.users.Entities.AddInHousePaymentEntities;

public class AddInHousePaymentBookingRestaurantCustomerEntity {
	public String email;
	public String first_name;
	public String id;
	public String last_name;
	public String phone;
	public String status;
}
