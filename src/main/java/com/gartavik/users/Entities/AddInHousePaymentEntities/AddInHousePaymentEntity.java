/*
 * Pairs the booking details with the payment-window fields and a message. Both nested parts are
 * created eagerly, so only the message starts as null.
 */
package com.gartavik.users.Entities.AddInHousePaymentEntities;

public class AddInHousePaymentEntity {

	public AddInHousePaymentBookingEntity addInHousePaymentBookingEntity = new AddInHousePaymentBookingEntity();
	public AddInHousePaymentEpayEntity addInHousePaymentEpayEntity = new AddInHousePaymentEpayEntity();
	public String message;
}
