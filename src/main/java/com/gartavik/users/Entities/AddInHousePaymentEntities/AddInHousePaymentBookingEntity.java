/*
 * Groups the booking, customer and area-config parts of an in-house payment booking. Each part is
 * created along with the holder, so callers can set its fields without checking for null first.
 */
package com.gartavik.users.Entities.AddInHousePaymentEntities;

public class AddInHousePaymentBookingEntity {

	public AddInHousePaymentBookingRestaurantBookingEntity addInHousePaymentBookingRestaurantBookingEntity = new AddInHousePaymentBookingRestaurantBookingEntity();
	public AddInHousePaymentBookingRestaurantCustomerEntity addInHousePaymentBookingRestaurantCustomerEntity = new AddInHousePaymentBookingRestaurantCustomerEntity();
	public AddInHousePaymentBookingRestaurantAreaConfigEntity addInHousePaymentBookingRestaurantAreaConfigEntity = new AddInHousePaymentBookingRestaurantAreaConfigEntity();
}
