/*
 * Carries the payment-window settings as strings, one field per parameter. Flags and the amount
 * are also held as text. Every field is null until set, and no checks are applied here.
 */
package com.gartavik.users.Entities.AddInHousePaymentEntities;

public class AddInHousePaymentEpayEntity {
	public String paymenttype;
	public String group;
	public String language;
	public String instantcapture;
	public String description;
	public String amount;
	public String ordertext;
	public String orderid;
	public String currency;
	public String timeout;
	public String ownreceipt;
	public String accepturl;
	public String googletracker;
	public String windowstate;
	public String windowid;
	public String hash;
	public String merchantnumber;

}
