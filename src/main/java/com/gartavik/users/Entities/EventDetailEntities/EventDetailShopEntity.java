/*
 * Holds a shop's pricing. The three fee values are boxed Doubles, so each can be null, and
 * unboxing a null one throws.
 */
package com.gartavik.users.Entities.EventDetailEntities;

public class EventDetailShopEntity {
    public String id;
    public String start_price;
    public Double customer_fee;
    public Double customer_fee_rate;
    public Double max_customer_fee;

}
