/*
 * Plain holder of shop settings. Only active is a boolean; fees, rates, dates and start price stay
 * strings for callers to parse.
 */
package com.gartavik.users.Entities.GiftCardFragmentEntities;

public class BuyGiftCardGroupShopEntity {
    public String id;
    public boolean active;
    public String resource_type;
    public String resource_id;
    public String customer_fee;
    public String customer_fee_rate;
    public String restaurant_fee;
    public String start_date;
    public String end_date;
    public String start_price;
}
